/*
 * Wraps a netty ByteBuf and passes the var-int, string, long-array and double calls on to it,
 * unlike the game's class, which itself extends ByteBuf and so offers every ByteBuf method
 * directly.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/** Stand-in for the game's network buffer: var-ints, strings and long arrays over a netty ByteBuf. */
public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public void m_130130_(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
	}

	public int m_130242_() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte next = source.readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return value;
			}
		}
		throw new DecoderException("VarInt too big");
	}

	public void m_130070_(String value) {
		m_130072_(value, 32767);
	}

	public void m_130072_(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new EncoderException("String too long: " + value.length() + " > " + maxLength);
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		m_130130_(bytes.length);
		source.writeBytes(bytes);
	}

	public String m_130136_(int maxLength) {
		int bytes = m_130242_();
		if (bytes < 0 || bytes > maxLength * 3) {
			throw new DecoderException("String too long: " + bytes + " bytes, max " + maxLength + " characters");
		}
		String value = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
		if (value.length() > maxLength) {
			throw new DecoderException("String too long: " + value.length() + " > " + maxLength);
		}
		return value;
	}

	public void m_130091_(long[] values) {
		m_130130_(values.length);
		for (long value : values) {
			source.writeLong(value);
		}
	}

	public long[] m_178381_() {
		long[] values = new long[m_130242_()];
		for (int i = 0; i < values.length; i++) {
			values[i] = source.readLong();
		}
		return values;
	}

	public void writeDouble(double value) {
		source.writeDouble(value);
	}

	public double readDouble() {
		return source.readDouble();
	}
}
