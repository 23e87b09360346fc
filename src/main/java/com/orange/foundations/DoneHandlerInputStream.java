package com.orange.foundations;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Once the end of the underlying stream has been reached, subsequent read
 * operations will return -1 (i.e., end of stream) without touching it again.
 */
final class DoneHandlerInputStream extends FilterInputStream
{
  private boolean mReadingDone;
  
  /**
   * Constructor.
   */
  public DoneHandlerInputStream(InputStream stream)
  {
    super(stream);
    mReadingDone = false;
  }
  
  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
  {
    // After the first -1, this method never reads the wrapped stream again.
    if (mReadingDone)
    {
      return -1; // end of stream
    }
    
    int returnValue = super.read(buffer, byteOffset, byteCount);
    if (returnValue == -1)
    {
      // The underlying stream finished (i.e., end of stream).
      // Put the flag to avoid reading again the underlying stream.
      mReadingDone = true;
    }
    return returnValue;
  }

  /** @return true if an underlying InputStream is set */
  public boolean canBeRead()
  {
    // Checks only that a stream was wrapped; says nothing about whether the end was reached.
    return this.in != null;
  }
}
