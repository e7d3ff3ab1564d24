/*
 * Decodes base64-style text from a wrapped InputStream into bytes, one four-character group at a
 * time. read() collects four accepted characters, skipping CR and LF, and checks the padding. It
 * packs their alphabet indices into a 24-bit integer and stores one to three bytes in buf, then
 * hands them out through pos. endOfInput is set on a clean end of stream or after a padded group,
 * and once buf is used up read() returns -1. decodeGroup performs the same decoding into buf.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream
{
    private InputStream in  = null;
    /**
     * Decoded bytes of the current group, each 0–255; null before the first group and after the
     * stream ends on a group boundary.
     */
    private int[]       buf = null;
    /**
     * Index in buf of the next byte to return; reset to 0 whenever a new group is decoded.
     */
    private int         pos = 0;
    /**
     * Once true, no more characters are read, and read() returns -1 when buf has been used up.
     */
    private boolean     endOfInput = false;

    public Base64InputStream( InputStream in ) 
    {
        this.in = in;
    }

    /**
     * Decodes the next group of four characters into the buffer.
     * 
     * @throws IOException Malformed input or failure to read.
     */
    private void decodeGroup() throws IOException
    {
        char[] tmp = new char[4];
        int    len = 0;

        do
        {
            int ch = in.read();

            if ( ch == -1 )
            {
                // End of input is only valid on a group boundary.
                if ( len != 0 ) { throw new IOException( StringDecryptor._se_v1("").intern() ); }

                buf = new int[0];
                endOfInput = true;

                return;
            }

            char curr = (char) ch;

            // A character is kept only if it occurs in the alphabet string or is '='; CR and LF
            // are skipped without counting, and anything else is rejected.
            if ( StringDecryptor._se_v1("").intern().indexOf( curr ) != -1 || curr == '=' )
            {
                tmp[len++] = curr;
            }
            else if ( curr != '\r' && curr != '\n' )
            {
                throw new IOException( StringDecryptor._se_v1("").intern() );
            }
        }
        while ( len < 4 );

        // Once an '=' has been seen, every later character in the group must also be '=', so
        // padding can only close a group.
        boolean pad = false;

        for ( int i = 0; i < 4; i++ )
        {
            if ( tmp[i] != '=' )
            {
                if ( pad ) { throw new IOException( StringDecryptor._se_v1("").intern() ); }
            }
            else if ( !pad )
            {
                pad = true;
            }
        }

        int ngroup;

        // A padded group must be the last one: the next read has to hit end of stream. Two '='
        // leave one byte, and a single '=' leaves two.
        if ( tmp[3] != '=' )
        {
            ngroup = 3;
        }
        else if ( in.read() == -1 )
        {
            endOfInput = true;

            if ( tmp[2] == '=' ) { ngroup = 1; } else { ngroup = 2; }
        }
        else
        {
            throw new IOException( StringDecryptor._se_v1("").intern() );
        }

        int n = 0;

        for ( int i = 0; i < 4; i++ )
        {
            // Each kept character adds its alphabet index as six bits, first character highest;
            // '=' adds zero. Example: indices 19, 22, 5 and '=' give n = 19<<18 | 22<<12 | 5<<6 =
            // 5071168, and with ngroup 2 the loop below yields 77 and 97.
            if ( tmp[i] != '=' ) { n |= StringDecryptor._se_v1("").intern().indexOf( tmp[i] ) << (3-i)*6; }
        }

        buf = new int[ngroup];

        for ( int i = 0; i < ngroup; i++ )
        {
            buf[i] = (n >>> (2-i)*8) & 0xff;
        }
    }

    /**
     * Returns the next decoded byte as 0–255, decoding a new group inline when buf is null or
     * exhausted; malformed groups raise IOException.
     */
    @Override
    public final int read() throws IOException 
	{
        // Buffer empty or used up: decode the next group.
        if ( buf == null || pos == buf.length ) 
		{
            // End of input already reached.
            if ( endOfInput ) { return -1; }

            // Decodes a group of four characters into a group without padding and up to three bytes.
            char[] tmp = new char[4];
            int    len = 0;

            while ( true ) 
			{
                int ch = in.read();

                if ( ch == -1 ) 
				{
                    // End of input is only valid on a group boundary.
                    if ( len == 0 ) 
					{
                        buf = new int[0];
                        endOfInput = true;
                    } 
					else
					{
						throw new IOException( StringDecryptor._se_v1("").intern() );
					}

					break;
                }

                char curr = (char) ch;

                if ( StringDecryptor._se_v1("").intern().indexOf( curr ) != -1 || curr == '=' ) 
				{ 
					tmp[len++] = curr; 
				}
                else 
				{
					if (curr != '\r' && curr != '\n') 
                		throw new IOException(StringDecryptor._se_v1("").intern());
				}

                // Keeps reading until four characters are collected; line breaks do not count
                // toward len.
                if ( len < 4 ) { continue; }

                boolean pad = false;

                for ( int i = 0; i < 4; i++ ) 
				{
                    if ( tmp[i] != '=' ) 
					{
						if ( pad ) { throw new IOException( StringDecryptor._se_v1("").intern() ); }
					} 
					else if ( !pad ) 
					{
						pad = true;
					}
                }

                int ngroup;

                if ( tmp[3] != '=' ) 
				{
					ngroup = 3;
				} 
				else if ( in.read() == -1 ) 
				{ 
					endOfInput = true; 

					if ( tmp[2] == '=' ) { ngroup = 1; } else { ngroup = 2; }
				} 
				else // Data after padding.
				{ 
					throw new IOException( StringDecryptor._se_v1("").intern() ); 
				}

                int n = 0;

                for ( int i = 0; i < 4; i++ ) 
				{
					if ( tmp[i] != '=' ) { n |= StringDecryptor._se_v1("").intern().indexOf( tmp[i] ) << (3-i)*6; }
				}

                buf = new int[ngroup];

                for ( int i = 0; i < ngroup; i++ ) 
				{
					buf[i] = (n >>> (2-i)*8) & 0xff;
				}

                break;
            }

            // Reached when the stream ended on a group boundary; buf is cleared so that endOfInput
            // alone decides later calls.
            if ( buf.length == 0 ) 
			{
				// Nothing left to return.
                buf = null;

                return -1;
            }

            pos = 0;
        }

        // Return the next decoded byte.
        return buf[pos++];
    }

    @Override
    public final void close() throws IOException 
	{ 
		in.close(); 
	}
}
