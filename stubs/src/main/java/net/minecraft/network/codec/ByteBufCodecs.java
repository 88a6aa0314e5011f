// Stand-in for Minecraft's ByteBufCodecs: the basic codecs, writing real bytes.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);

    /** 7 bits a byte, low bits first, high bit set while more bytes follow; at most 5 bytes. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    });

    /** VAR_INT byte length, then the UTF-8 bytes. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> {
        if (s.length() > MAX_STRING_LENGTH) {
            throw new EncoderException("String too long: " + s.length() + " > " + MAX_STRING_LENGTH);
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int length = VAR_INT.decode(buf);
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new DecoderException("String byte length out of range: " + length);
        }
        // The decoded text's character count is not rechecked here; Minecraft also rejects strings
        // over 32767 characters after decoding.
        return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
    });

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return collection(factory, codec, Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }

    /** VAR_INT size, then each element; a size over maxSize fails both ways. */
    private static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((buf, values) -> {
            if (values.size() > maxSize) {
                throw new EncoderException("Collection too big: " + values.size() + " > " + maxSize);
            }
            VAR_INT.encode(buf, values.size());
            for (V value : values) codec.encode(buf, value);
        }, buf -> {
            int size = VAR_INT.decode(buf);
            if (size < 0 || size > maxSize) {
                throw new DecoderException("Collection size out of range: " + size + " > " + maxSize);
            }
            C values = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) values.add(codec.decode(buf));
            return values;
        });
    }
}
