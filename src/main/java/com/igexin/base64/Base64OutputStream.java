package com.igexin.base64;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream
{
    private OutputStream out       = null;  // Char output stream.
    private int          buf       = 0;     // Bytes which not encoding.
    private int          pos       = 0;     // Bytes sizes of buffered data.
    private int          linepos   = 0;     // Char sizes of one line.
    private int          linelen;           // Max char sizes of one line.

    private Base64OutputStream( OutputStream out ) 
	{
        this( out, 76 );
    }

    /**
     * Initialize.
     * 
     * @param out Char output stream.
     * @param linelen Line size.
     */
    public Base64OutputStream( OutputStream out, int linelen ) 
	{
        this.out     = out;
        this.linelen = linelen;
    }

    /**
     * Encode source group and write it.
     * 
     * @throws IOException Fail to write data.
     */
    public final void encodeGroup() throws IOException 
	{
        if ( pos > 0 ) 
		{
            if ( linelen > 0 ) 
			{
                // Line is full: write the line separator first.
                while ( linepos == linelen ) 
				{ 
                    out.write( StringDecryptor._se_v1("").intern().getBytes() ); 

                    linepos = 0;
                }
            }

            char now[] = new char[4];

            now[0] = StringDecryptor._se_v1("").intern().charAt(buf << 8 >>> 26);
            now[1] = StringDecryptor._se_v1("").intern().charAt(buf << 14 >>> 26);
            now[2]= pos < 2 ? '=' : StringDecryptor._se_v1("").intern().charAt(buf << 20 >>> 26);
            now[3]= pos < 3 ? '=' : StringDecryptor._se_v1("").intern().charAt(buf << 26 >>> 26);

            out.write( now[0] );
            out.write( now[1] );
            out.write( now[2] );
            out.write( now[3] );
            // Increase char count by block size.
            linepos += 4;
            pos  = 0;
            buf  = 0;
        }
    }

    @Override
    public final void write( int b ) throws IOException 
	{
        // Place the byte at its position in the 24-bit group.
        buf = (b & 0xFF) << (16 - pos*8) | buf;
        // Increase buffer size of bytes which not encoding.
        pos++;
        // Buffer is filled, one bytes group.
        if ( pos == 3 ) { encodeGroup(); } // Encode them.
    }

    @Override
    public final void close() throws IOException
	{
        encodeGroup();

        out.close();
    }
}
