package com.selviro.ai.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 把PCM =》 WAV

public class PcmToWavUtil {

    private static final String TAG = "PcmToWavUtil";

    /**
     * The fields are serialised in declaration order by getHeader, producing the 44-byte RIFF/WAVE
     * header for PCM.
     */
    public static class WaveHeader {
        public final char fileID[] = {'R', 'I', 'F', 'F'};
        public int fileLength;
        public char wavTag[] = {'W', 'A', 'V', 'E'};

        // 格式区
        public char FmtHdrID[] = {'f', 'm', 't', ' '};
        // Wave的格式区的大小
        public int FmtHdrLeth;
        // 编码方式，一般为1
        public short FormatTag;
        // 通道数，单声道为1，双声道为2
        public short Channels;
        // 采样率，每个通道的播放速度
        public int SamplesPerSec;
        // 音频数据传送速率,单位是byte。其值为采样率×每次采样大小。播放软件利用此值可以估计缓冲区的大小。
        public int AvgBytesPerSec;
        // 数据块的调整数(按字节算的),其值为通道数×每次采样大小。播放软件需要一次处理多个该值大小的字节数据,用该值调整缓冲区。
        public short BlockAlign;
        // 每次采样大小,存储一个采样点需要的bit数。8表示每个采样点通过8bit来表示，16表示，通过16bit来表示
        public short BitsPerSample;

        // 数据区
        // 数据标记符＂data＂
        public char DataHdrID[] = {'d', 'a', 't', 'a'};
        // 语音数据的长度，=文件长度-WAVE文件头格式长度(一般为44);
        public int DataHdrLeth;

        /**
         * Writes a character array to the ByteArrayOutputStream.
         * @param os The ByteArrayOutputStream to write to.
         * @param s The character array to write.
         */
        private void WriteChar(ByteArrayOutputStream os, char[] s) {
            // Iterate over the character array and write each character as a byte to the ByteArrayOutputStream
            for (char c : s) {
                // write(int) keeps only the low 8 bits, so each char becomes one ASCII byte.
                os.write(c);
            }
        }

        /**
         * Writes an integer to the ByteArrayOutputStream as a little-endian 4-byte value.
         * @param os The ByteArrayOutputStream to write to.
         * @param n The integer to write.
         * @throws IOException If an I/O error occurs.
         */
        private void WriteInt(ByteArrayOutputStream os, int n) throws IOException {
            // Write the least significant byte of the integer
            os.write(n);
            // Write the second least significant byte of the integer
            os.write(n >> 8);
            // Write the second most significant byte of the integer
            os.write(n >> 16);
            // Write the most significant byte of the integer
            os.write(n >> 24);
        }

        /**
         * Writes a short integer to the ByteArrayOutputStream as a little-endian 2-byte value.
         * @param os The ByteArrayOutputStream to write to.
         * @param n The short integer to write.
         * @throws IOException If an I/O error occurs.
         */
        private void WriteShort(ByteArrayOutputStream os, int n) throws IOException {
            // Write the least significant byte of the short integer
            os.write(n);
            // Write the most significant byte of the short integer
            os.write(n >> 8);
        }


        /**
         * Always 44 bytes: 12 for RIFF, 24 for the fmt chunk, and 8 for the data chunk header.
         */
        public byte[] getHeader() throws IOException {
            // Create a new ByteArrayOutputStream to hold the WAV file header
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Write the constant "RIFF" chunk ID and its length
            WriteChar(bos, fileID);
            // The RIFF size counts everything after this field, i.e. the file length minus 8.
            WriteInt(bos, fileLength);

            // Write the WAV format identifier
            WriteChar(bos, wavTag);

            // Write the "fmt " chunk ID, length, audio format, number of channels, sample rate, byte rate, block align, and bits per sample
            WriteChar(bos, FmtHdrID);
            // 16 is the fmt chunk body size for plain PCM.
            WriteInt(bos, FmtHdrLeth);
            WriteShort(bos, FormatTag);
            WriteShort(bos, Channels);
            WriteInt(bos, SamplesPerSec);
            WriteInt(bos, AvgBytesPerSec);
            WriteShort(bos, BlockAlign);
            WriteShort(bos, BitsPerSample);

            // Write the "data" chunk ID and its length
            WriteChar(bos, DataHdrID);
            WriteInt(bos, DataHdrLeth);

            // Flush the ByteArrayOutputStream to ensure all data is written
            bos.flush();

            // Get the resulting byte array from the ByteArrayOutputStream
            byte[] r = bos.toByteArray();

            // Close the ByteArrayOutputStream
            bos.close();

            // Return the WAV file header as a byte array
            return r;
        }


    }

    public static boolean convertAudioFiles(String fromAudioPath, String toAudioPath) {
        // Defaults to 16000 Hz and mono. Bit depth is always 16.
        return convertAudioFiles(fromAudioPath, toAudioPath, 16000, (short) 1);
    }

    /**
     * The source is read twice. The first pass only counts bytes for the header lengths, and the
     * second copies them after the header.
     */
    public static boolean convertAudioFiles(String fromAudioPath, // PCM
                                            String toAudioPath, // WAV
                                            int samplesPerSec, // 采样率
                                            Short channels // 通道数
    ) {
        FileInputStream in;
        FileOutputStream out;
        long totalAudioLen;
        long totalDataLen;
        short BLOCK_ALIGN; // 块对齐
        short BitsPerSample = 16; // size
        short FormatTag = 1; // 音频格式
        short Channels; // 通道
        int AvgBytesPerSec = 0;

        byte[] data = new byte[4096];
        try {
            in = new FileInputStream(fromAudioPath);
            out = new FileOutputStream(toAudioPath);
            totalAudioLen = 0;

            int length = in.read(data);
            while (length != -1) {
                totalAudioLen += length;
                length = in.read(data);
            }
            in.close();

            // Set WAV File parameters
            totalDataLen = totalAudioLen + 36;
            // Unboxing the Short throws NullPointerException on null, which the IOException
            // handler does not catch.
            Channels = channels;
            // 块对齐 = 声道数 × 每次采样字节数（16位，即2字节）
            BLOCK_ALIGN = (short) (Channels * BitsPerSample / 8);
            // 音频数据传送速率 = 采样率 × 块对齐
            AvgBytesPerSec = (int) (samplesPerSec * BLOCK_ALIGN);

            WaveHeader header = new WaveHeader();
            header.fileLength = (int) (totalDataLen); // 整体文件长度
            header.FmtHdrLeth = 16;
            header.BitsPerSample = BitsPerSample;
            header.Channels = Channels;
            header.FormatTag = FormatTag;
            header.SamplesPerSec = samplesPerSec;
            header.AvgBytesPerSec = AvgBytesPerSec;
            header.BlockAlign = BLOCK_ALIGN;
            // The data size is the raw byte count. The PCM bytes are never converted, so the input
            // must already be 16-bit little-endian with the given channel count.
            header.DataHdrLeth = (int) (totalAudioLen); // PCM的长度为data区域长度

            byte[] h = header.getHeader();

            // The header goes first, and the source bytes follow unchanged.
            out.write(h, 0, h.length); // write ths header

            in = new FileInputStream(fromAudioPath);
            length = in.read(data);

            while (length != -1) {
                out.write(data, 0, length);
                length = in.read(data);
            }

            in.close();
            out.close();
            LogUtil.info(TAG, "PCM Convert to WAV OK!");
        } catch (IOException e) {
            LogUtil.error(TAG, "PCM Convert to WAV Failed! " + e.getMessage());
            return false;
        }
        return true;
    }

}
