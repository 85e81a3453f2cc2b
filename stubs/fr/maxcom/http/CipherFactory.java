// Stand-in for fr.maxcom's LibMedia (not served): the factory of the cipher that
// LocalSingleHttpServer decrypts a served file with. getCipher() is the cipher for the start of
// the file; rebaseCipher(iv) the same cipher set to another initial counter block.
package fr.maxcom.http;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public interface CipherFactory {

    Cipher getCipher() throws GeneralSecurityException;

    Cipher rebaseCipher(byte[] iv) throws GeneralSecurityException;
}
