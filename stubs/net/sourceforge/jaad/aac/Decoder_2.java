// Stand-in for the patched jaad decoder the code names: jaad's own Decoder under this name.
package net.sourceforge.jaad.aac;

public class Decoder_2 extends Decoder {
	public Decoder_2(byte[] decoderSpecificInfo) throws AACException {
		super(decoderSpecificInfo);
	}
}
