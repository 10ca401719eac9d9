/*
 * Encodes a raw PCM file into an AAC-LC file of ADTS frames using an Android MediaCodec encoder.
 * convertAudioFiles feeds the file in BUFFER_SIZE chunks to the encoder and drains every ready
 * output buffer after each feed. It prefixes each encoded frame with a 7-byte header from
 * addADTStoPacket, which gets its sample-rate index from getFreqIdx, and writes the result to the
 * destination. Encoding ends once the encoder hands back a buffer flagged end-of-stream. Streams
 * and the encoder are cleaned up in finally.
 */
package com.selviro.ai.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

// 把PCM => AAC

public class PcmToAacUtil {

    private static final String TAG = "PcmToAacUtil";
    /**
     * This is both the read chunk size and the encoder's requested max input size, so a full chunk
     * matches what the input buffer was sized for.
     */
    private static final int BUFFER_SIZE = 5 * 1024;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int BIT_RATE = 64000;

    /**
     * 音频格式转换方法
     *
     * @param fromPcmAudioPath 原始音频文件路径
     * @param toAacAudioPath   转换后的音频文件路径
     * @param sampleRate       采样率
     * @param frameRate        声道数
     * @return 转换是否成功
     */
    public static boolean convertAudioFiles(String fromPcmAudioPath, String toAacAudioPath, int sampleRate, int frameRate) {
        // These start as null so that finally closes only what was actually opened.
        FileInputStream in = null;
        FileOutputStream out = null;
        BufferedOutputStream dest = null;
        MediaCodec encoder = null;

        try {
            File file = new File(fromPcmAudioPath);
            if (!file.exists()) {
                LogUtil.error(TAG, "Source file not found: " + fromPcmAudioPath);
                // This returns before the output file is created or a codec is allocated.
                return false;
            }

            in = new FileInputStream(file);
            out = new FileOutputStream(toAacAudioPath);
            dest = new BufferedOutputStream(out);

            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            // The frameRate argument is used as the channel count here and again in the ADTS
            // header.
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BUFFER_SIZE);
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // These are fetched once after start() and indexed by the indices that the dequeue
            // calls return.
            ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // 输入是否已全部提交
            boolean isFinished = false;
            byte[] buffer = new byte[BUFFER_SIZE];
            int inputIndex, outputIndex;

            // 一直取输出，直到编码器输出结束标志
            do {
                // 提交音频数据到编码器
                if (!isFinished) {
                    // This waits up to 10 ms (10000 µs) for a free input buffer; if none is free,
                    // this pass only drains output.
                    inputIndex = encoder.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = encoderInputBuffers[inputIndex];
                        inputBuffer.clear();

                        int size = in.read(buffer);
                        // At end of file, an empty buffer queued with END_OF_STREAM tells the
                        // encoder that input is over, and isFinished stops further feeding.
                        if (size <= 0) {
                            isFinished = true;
                            encoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            inputBuffer.put(buffer, 0, size);
                            encoder.queueInputBuffer(inputIndex, 0, size, 0, 0);
                        }
                    }
                }

                // 获取编码后的 AAC 数据
                outputIndex = encoder.dequeueOutputBuffer(info, 10000);
                // After one 10 ms wait, the inner loop polls with a zero timeout until the encoder
                // returns a negative index (none ready or a status code), which ends this drain
                // pass.
                while (outputIndex >= 0) {
                    // A codec-config buffer holds setup data rather than an audio frame, so it is
                    // released unwritten.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Skip codec-specific data
                        encoder.releaseOutputBuffer(outputIndex, false);
                        outputIndex = encoder.dequeueOutputBuffer(info, 0);
                        continue;
                    }

                    // 构建并写入 ADTS header
                    ByteBuffer outputBuffer = encoderOutputBuffers[outputIndex];
                    int outBitsSize = info.size;
                    // For example, a 300-byte encoded frame becomes a 307-byte packet, and that
                    // full length is what goes into the header.
                    int outPacketSize = outBitsSize + 7; // 包含 ADTS header

                    outputBuffer.position(info.offset);
                    // This narrows the buffer to the valid payload that info reports.
                    outputBuffer.limit(info.offset + outBitsSize);
                    byte[] outData = new byte[outPacketSize];
                    addADTStoPacket(outData, outPacketSize, sampleRate, frameRate);

                    // The payload goes in after the 7 header bytes.
                    outputBuffer.get(outData, 7, outBitsSize);
                    outputBuffer.position(info.offset);

                    // 写入数据到文件
                    dest.write(outData, 0, outData.length);
                    // Returning the buffer is required; otherwise the encoder runs out of output
                    // buffers and stalls.
                    encoder.releaseOutputBuffer(outputIndex, false);
                    outputIndex = encoder.dequeueOutputBuffer(info, 0);
                }
            } while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);

            // Buffered packets are pushed to the file before success is reported.
            dest.flush();
            LogUtil.info(TAG, "PCM Convert to AAC OK!");
            return true;

        } catch (Exception e) {
            LogUtil.error(TAG, "PCM Convert to AAC Failed! " + e.getMessage());
            return false;
        } finally {
            // Only IOException is caught here.
            try {
                if (in != null) in.close();
                if (dest != null) dest.close();
                if (out != null) out.close();
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加 ADTS header 到 AAC 数据包。
     *
     * @param packet       AAC 数据包
     * @param packetLen    数据包长度
     * @param sampleRate   采样率
     * @param channelCount 声道数
     */
    private static void addADTStoPacket(byte[] packet, int packetLen, int sampleRate, int channelCount) {
        // The header stores the profile minus one in a 2-bit field.
        int profile = 2; // AAC LC
        int freqIdx = getFreqIdx(sampleRate); // 获取音频采样率索引
        int chanCfg = channelCount;

        packet[0] = (byte) 0xFF; // 同步字
        packet[1] = (byte) 0xF9; // 同步字低4位、ID、Layer 及无CRC标志
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2)); // 采样率索引和声道配置
        // The packet length is a 13-bit field spread over bytes 3 to 5; for 307 the top 2 bits are
        // 0, byte 4 gets 38, and byte 5 gets (3 << 5) + 0x1F = 127.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11)); // 声道配置及包长度高2位
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3); // 包长度中间8位
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F); // 包长度低3位及缓冲区满位
        packet[6] = (byte) 0xFC; // 缓冲区满位
    }

    /**
     * 获取音频采样率索引。
     *
     * @param sampleRate 原始音频文件采样率
     * @return 对应的采样率索引
     */
    private static int getFreqIdx(int sampleRate) {
        // This maps the rate to the standard ADTS sampling-frequency index. 44100 Hz (index 4) is
        // reached through default, so any unlisted rate is also written as index 4.
        switch (sampleRate) {
            case 96000:
                return 0;
            case 88200:
                return 1;
            case 64000:
                return 2;
            case 48000:
                return 3;
            case 32000:
                return 5;
            case 24000:
                return 6;
            case 22050:
                return 7;
            case 16000:
                return 8;
            case 12000:
                return 9;
            case 11025:
                return 10;
            case 8000:
                return 11;
            case 7350:
                return 12;
            default:
                return 4; // 默认为44.1kHz
        }
    }
}
