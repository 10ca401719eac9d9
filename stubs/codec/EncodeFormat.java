// Stand-in for the audio codec library's format enum (its native library is served by no
// registry), with the two formats that the code asks for.
package codec;

public enum EncodeFormat {
    SPEEX_WB(1), OPUS_WB(2);

    private final int value;

    EncodeFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
