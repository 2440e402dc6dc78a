// Plain stand-in for Minecraft 1.21.1's StreamCodec, which can't be had here.
package net.minecraft.network.codec;

/**
 * Unlike Minecraft's StreamCodec, this stub extends only StreamDecoder, not StreamEncoder.
 */
public interface StreamCodec<B, V> extends StreamDecoder<B, V> {
    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }

            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }
        };
    }
}
