/*
 * Implements the RC4 stream cipher with a key taken from the default-charset bytes of a string.
 * Each encrypt or decrypt call first rebuilds the 256-byte permutation from the key and then XORs
 * the input with the generated keystream. Both methods therefore do the same operation, and a
 * given key always gives the same keystream. Calls on one instance share the permutation and its
 * two indices.
 */
package com.midenia.security;

public class Rc4Cipher {

    private static final int STATE_LENGTH = 256;

    private byte[] state = null;

    private int pos = 0;

    private int acc = 0;

    private byte[] key = null;

    public Rc4Cipher(String key) {
        this.key = key.getBytes();
    }

    private void process(byte[] in, int n, int offset, byte[] out, int outOffset) {
        if (n + offset > in.length)
            throw new RuntimeException("input buffer too short");
        if (n + outOffset > out.length)
            throw new RuntimeException("output buffer too short");
        for (int i = 0; i < n; i++) {
            // pos and acc stay in 0..255 through the mask, and adding a signed byte still gives
            // the right value modulo 256.
            pos = ((pos + 1) & 0xFF);
            acc = ((acc + state[pos]) & 0xFF);
            byte tmp = state[pos];
            state[pos] = state[acc];
            state[acc] = tmp;
            out[i + outOffset] = ((byte) (in[(i + offset)] ^ state[((state[pos] + state[acc]) & 0xFF)]));
        }
    }

    private void initState(byte[] key) {
        pos = 0;
        acc = 0;
        if (state == null)
            state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = ((byte) i);
        }
        int b = 0;
        int p = 0;
        for (int i = 0; i < 256; i++) {
            // The key bytes are cycled through p, so a key shorter than 256 bytes repeats; an
            // empty key throws at key[p].
            b = ((b + (key[p] & 0xFF) + state[i]) & 0xFF);
            byte tmp = state[i];
            state[i] = state[b];
            state[b] = tmp;
            p = (p + 1) % key.length;
        }
    }

    private void resetState() {
        initState(key);
    }

    public byte[] encrypt(byte[] in) {
        resetState();
        byte[] result = new byte[in.length];
        process(in, in.length, 0, result, 0);
        return result;
    }

    public byte[] decrypt(byte[] in) {
        resetState();
        byte[] result = new byte[in.length];
        process(in, in.length, 0, result, 0);
        return result;
    }
}
