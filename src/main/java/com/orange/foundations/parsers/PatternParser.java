package com.orange.foundations.parsers;

import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Utility class that parse content with pattern. Catch exceptions
 * PatternSyntaxException and IllegalStateException if any.
 */
public final class PatternParser
{
   // /////////
   // Constants
   // /////////
   private final static String LOG_TAG = PatternParser.class.getName();

   // ///////////
   // Attributes
   // ///////////
   /** Values collected by the parsing */
   private final List<String> mResult = new ArrayList<String>();
   /** Pattern to pick matched value into content */
   private final String mPattern;

   /**
    * Results accumulate across parse calls on one instance; use a new instance to start empty.
    */
   public PatternParser(String pattern)
   {
      mPattern = pattern;
   }

   /**
    * @return the result buffer containing the values stored even if
    *         parsing failed. Values are accumulated over all calls to the
    *         parse() methods.
    */
   public List<String> getResult()
   {
      // Returns the internal list itself, so callers see and can alter later additions.
      return mResult;
   }

   /**
    * Parse content with pattern. Catch exceptions PatternSyntaxException and
    * IllegalStateException if any.
    * Only the first group (index=1) is returned.
    *
    * @param content : content to parse
    * @param flags : flags for pattern (See definition in Pattern class
    *            javadoc). Such as CASE_INSENSITIVE
    * @return <code>true</code> if no error occurred and the result buffer is
    *         not empty, else <code>false</code>.
    *         Note that even if <code>false</code> is returned, mResult may
    *         still be filled with some parsed values.
    */
   public boolean parse(String content, int flags)
   {
      return parse(content, flags, false);
   }

   /**
    * Parse content with pattern. Catch exceptions PatternSyntaxException and
    * IllegalStateException if any.
    * All groups (there might be more than one) are returned each in a
    * dedicated item.
    *
    * @param content : content to parse
    * @param flags : flags for pattern (See definition in Pattern class
    *            javadoc). Such as CASE_INSENSITIVE
    * @return <code>true</code> if no error occurred and the result buffer is
    *         not empty, else <code>false</code>.
    *         Note that even if <code>false</code> is returned, mResult may
    *         still be filled with some parsed values.
    */
   public boolean parseAllGroups(String content, int flags)
   {
      return parse(content, flags, true);
   }

   private boolean parse(String content, int flags, boolean getAllGroups)
   {
      // Stays true unless a group read fails; the return also needs mResult non-empty, counting
      // values from earlier calls.
      boolean result = true;

      Pattern compiledPattern = null;
      try
      {
         // A syntax error is only logged; compiledPattern stays null and nothing is collected.
         compiledPattern = Pattern.compile(mPattern, flags);
      }
      catch (PatternSyntaxException pse)
      {
         Logger.e(LOG_TAG, pse.toString());
      }

      // Null content is skipped like a pattern error, adding no values.
      if (compiledPattern != null && content != null)
      {
         Matcher matcher = compiledPattern.matcher(content);

         // Check for groups in the pattern.
         int groupCount = matcher.groupCount();
         // groupCount comes from the pattern alone, so a pattern without groups collects nothing
         // even when it matches.
         if (groupCount > 0)
         {
            while (matcher.find())
            {
               if (getAllGroups)
               {
                  // Groups are appended in order; one that did not take part in the match adds
                  // null.
                  for (int i = 1; i <= groupCount; i++)
                  {
                     try
                     {
                        String parsingResult = matcher.group(i);
                        mResult.add(parsingResult);
                     }
                     catch (IllegalStateException illegalStateException)
                     {
                        Logger.e(LOG_TAG, illegalStateException.toString());
                        result = false;
                        // Skips the rest of this match's groups only; later matches are still
                        // read.
                        break;
                     }
                  }
               }
               else
               {
                  try
                  {
                     // Only group 1 is kept; further groups in the pattern are ignored.
                     String parsingResult = matcher.group(1);
                     mResult.add(parsingResult);
                  }
                  catch (IllegalStateException illegalStateException)
                  {
                     Logger.e(LOG_TAG, illegalStateException.toString());
                     result = false;
                  }
               }
            }
         }
         else
         {
            // No group present in the pattern
            Logger.w(LOG_TAG, "No match found.");
         }
      }

      // Only report success if the result buffer holds at least one value.
      return result & !mResult.isEmpty();
   }

   @Override
   public String toString()
   {
      return "PatternParser [mResult=" + mResult + ", mPattern=" + mPattern + "]";
   }
}
