/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks, closing neither.
 */
package com.jalnotor.poemsii.resource;

import java.io.InputStream;
import java.io.OutputStream;

public class UtilsStream
{
    public static void CopyStream(InputStream input,OutputStream output)
    {
        try{
            byte[] buffer=new byte[1024];
            int bytesRead;
            // Writes only bytesRead bytes, since the last chunk may be short.
            while((bytesRead=input.read(buffer,0,buffer.length))!=-1)
                output.write(buffer,0,bytesRead);
        }
        catch(Exception e){
            throw new RuntimeException(e);
        }
    }
}
