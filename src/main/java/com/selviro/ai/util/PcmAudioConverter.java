/*
 * Converts raw 16-bit PCM sample buffers: it averages interleaved stereo pairs into mono,
 * resamples mono by linear interpolation, and serializes samples as little-endian bytes. The
 * methods share no state. Callers size the resample output with outputSize before calling
 * resampleMono. Each method clamps the requested count to the arrays it is given.
 */
package com.selviro.ai.util;

/**
 * Helpers for converting raw PCM16 sample buffers (mixdown, resampling, byte layout).
 */
final class PcmAudioConverter {
    private PcmAudioConverter() {
    }

    /**
     * Interleaved stereo -> mono mixdown (average left/right).
     */
    static int downmixStereoToMono(short[] interleavedPcm, int interleavedSampleCount, short[] monoPcm) {
        if (interleavedPcm == null || monoPcm == null)
            throw new IllegalArgumentException("PCM buffers should not be null");
        // A negative count yields zero samples. An odd count drops the trailing unpaired sample,
        // so 5 interleaved samples give 2 mono samples.
        int sampleCount = Math.max(0, Math.min(interleavedSampleCount, interleavedPcm.length));
        int monoCount = Math.min(sampleCount / 2, monoPcm.length);
        for (int i = 0; i < monoCount; i++) {
            int left = interleavedPcm[2 * i];
            int right = interleavedPcm[2 * i + 1];
            // The sum is taken in int, so two shorts cannot overflow before halving. Division
            // truncates toward zero, so left 3 and right -4 give -1/2 = 0.
            monoPcm[i] = (short) ((left + right) / 2);
        }
        return monoCount;
    }

    /**
     * Maximum output sample count for the given linear resample request.
     */
    static int outputSize(int inputSamples, int inputSampleRate, int outputSampleRate) {
        if (inputSamples <= 0 || inputSampleRate <= 0 || outputSampleRate <= 0) return 0;
        // Rounds up so a partial trailing sample still gets a slot; 100 samples at 44100 Hz to
        // 16000 Hz gives ceil(36.28) = 37.
        return (int) Math.ceil(((double) inputSamples) * outputSampleRate / inputSampleRate);
    }

    /**
     * Linear interpolation resample for mono PCM16.
     */
    static int resampleMono(short[] input, int inputSamples, int inputSampleRate, int outputSampleRate, short[] output) {
        if (input == null || output == null)
            throw new IllegalArgumentException("PCM buffers should not be null");
        if (inputSampleRate <= 0 || outputSampleRate <= 0)
            throw new IllegalArgumentException("Sample rates should be positive");
        int availableInput = Math.min(inputSamples, input.length);
        // A zero or negative inputSamples lands here and writes nothing.
        if (availableInput <= 0) return 0;
        if (inputSampleRate == outputSampleRate) {
            int copied = Math.min(availableInput, output.length);
            System.arraycopy(input, 0, output, 0, copied);
            return copied;
        }
        int writable = Math.min(outputSize(availableInput, inputSampleRate, outputSampleRate), output.length);
        // The number of input samples per output sample; 48000 Hz to 16000 Hz gives 3.0, so output
        // i reads input 3i.
        double ratio = ((double) inputSampleRate) / outputSampleRate;
        for (int outIndex = 0; outIndex < writable; outIndex++) {
            double sourceIndex = outIndex * ratio;
            // Clamping both neighbours to the last input keeps the rounded-up tail inside the
            // array; at the end upper equals lower and that sample is repeated.
            int lower = Math.min((int) sourceIndex, availableInput - 1);
            int upper = Math.min(lower + 1, availableInput - 1);
            double fraction = sourceIndex - lower;
            // A sourceIndex of 2.5 between samples 100 and 200 gives 150.
            double value = input[lower] + (input[upper] - input[lower]) * fraction;
            output[outIndex] = (short) Math.round(value);
        }
        return writable;
    }

    /**
     * Converts PCM16 mono samples to little-endian bytes.
     */
    static byte[] toLittleEndianBytes(short[] pcm, int sampleCount) {
        if (pcm == null) throw new IllegalArgumentException("PCM buffer should not be null");
        int safeSampleCount = Math.max(0, Math.min(sampleCount, pcm.length));
        byte[] out = new byte[safeSampleCount * 2];
        for (int i = 0; i < safeSampleCount; i++) {
            out[2 * i] = (byte) (pcm[i] & 0xff);
            // The cast keeps only the low 8 bits of the arithmetic shift, so this is the high byte
            // whatever the sign.
            out[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }
}
