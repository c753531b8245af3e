/*
 * Converts the string field to a Base64 form once, at construction, then passes that converted
 * value with each input to CryptoUtils.decrypt; decryptValue also Base64-decodes that output into
 * text.
 */
package com.dalvenor.strings.runtime;

public class StringDecryptor
{

	// Key material, converted once in the constructor before use
	private String cipherText = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    public StringDecryptor()
    {
        // Overwrites the field with the Base64 form of its own default-charset bytes, and both
        // methods read only this converted value.
        cipherText = com.dalvenor.strings.internal.codec.Base64Codec.encodeToString(cipherText.getBytes(), 0);
    }

    public String decrypt(String encryptedText)
    {
        return com.dalvenor.strings.internal.codec.CryptoUtils.decrypt(cipherText, encryptedText);
    }

    public String decryptValue(String encryptedText)
    {
        String value = com.dalvenor.strings.internal.codec.CryptoUtils.decrypt(cipherText, encryptedText);
        // Empty output and output that Base64Codec rejects both give null, so callers cannot tell
        // these two cases apart.
        if (com.dalvenor.strings.internal.codec.StringUtil.isEmpty(value))
        {
            return null;
        }
        try
        {
            byte[] bytes = com.dalvenor.strings.internal.codec.Base64Codec.decode(value, 0);
            // Uses the platform default charset, as getBytes in the constructor does.
            return new String(bytes);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
