package com.orange.foundations.parsers;

import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * This basic HTML parser parses HTML line, looking for properties value and
 * store them into a Properties object.
 */
public class DummyHTMLParser
{
   // /////////
   // Constants
   // /////////
   private final static String LOG_TAG = DummyHTMLParser.class.getName();
   
   // ///////////
   // Attributes
   // ///////////
   /** Pattern to parse */
   private String mPropertyPattern;
   /** Properties object to store result of parsing */
   private Properties mParsedProperties;
   /** Store the parsed key in order to retrieve the couple (key,value) */
   private List<String> mPropertiesKeysOrder;


   // ////////////
   // Constructors
   // ////////////
   /** Constructor : init parser with the Property key pattern */
   public DummyHTMLParser(String propertyPattern)
   {
      // Goes through setPropertyPattern so both collections are created and ready for
      // addNextPropertyKey.
      super();
      setPropertyPattern(propertyPattern);
   }

   /** Constructor : default constructor : must call setPropertyPattern ! */
   public DummyHTMLParser()
   {
      super();
      // Both collections stay null here; addNextPropertyKey and parsePageProperties need
      // setPropertyPattern first.
      mParsedProperties = null;
      mPropertyPattern = "";
      mPropertiesKeysOrder = null;
   }

   // ///////////////
   // Getters / Setters
   // ///////////////
   /**
    * Set the pattern to parse and initialize the properties. The pattern must
    * contains the key ! (example : parsing the HTML line: <br>
    * "&lt;?xml version="1.0" encoding="UTF-8"?&gt;" <br>
    * with pattern "&lt;\\?xml version=\"([1-9]\\.[0-9])\" encoding=\"(\\w*)\"
    * \\?&gt;" <br>
    * Will extract value "1.0" and "UTF-8"
    */
   public final void setPropertyPattern(String propertyPattern)
   {
      this.mPropertyPattern = propertyPattern;
      // Replaces keys and results, so keys added before this call are dropped; add keys
      // afterwards.
      this.mPropertiesKeysOrder = new ArrayList<String>();
      this.mParsedProperties = new Properties();
   }

   /** Getter */
   public final Properties getParsedProperties()
   {
      // Returns the live object, not a copy; it gathers values across parsePageProperties calls.
      return mParsedProperties;
   }

   /** Add a key to the parsing pattern */
   public final void addNextPropertyKey(String key)
   {
      // Key order matters: the n-th key receives the value of the n-th match.
      mPropertiesKeysOrder.add(key);
   }

   // ////////////////////
   // Parse a page content
   // ////////////////////
   /**
    * Parse a page content and got properties. The properties are stored
    * internally and may be used later thanks to getParsedProperties() <br>
    * The patterns must contain only the key pattern to retrieve !
    *
    * @return true if at least one property has been stored otherwise false
    */
   public final boolean parsePageProperties(String pageContent)
   {
      Logger.v(LOG_TAG, "parsePageProperties() start");
      PatternParser parser = new PatternParser(mPropertyPattern);
      // MULTILINE lets ^ and $ match at each line, but . still stops at line breaks; only group 1
      // of each match is kept.
      parser.parse(pageContent, Pattern.MULTILINE);
      boolean isParsingOK = false;
      int i = 0;
      // Values pair with keys by position, e.g. keys [a, b] and three matches x, y, z give a=x,
      // b=y, and z is dropped.
      for (String value : parser.getResult())
      {
         // Get index value
         if (i < mPropertiesKeysOrder.size())
         {
            // Get key name
            String key = mPropertiesKeysOrder.get(i);

            // Put property in properties object
            mParsedProperties.setProperty(key, value);

            Logger.v(LOG_TAG,
               "parsePageProperties() : key found " + key + " /  value found " + value);
            isParsingOK = true;
         }
         i++;
      }
      return isParsingOK;
   }

   /**
    * Parse a page content and return the property value surrounded by prefix
    * and suffix (should be unique)
    *
    * @param content : Page content
    * @param property : property to retrieve in the page
    * @return the desired property (the last found), or null if none
    */
   public final String parseProperty(String content, String property, String prefix,
      String suffix)
   {
      String propertyFound = null;
      List<String> parsedProperties = parseProperties(content, property, prefix, suffix);
      if (!parsedProperties.isEmpty())
      {
         if (parsedProperties.size() > 1)
         {
            Logger.v(LOG_TAG, "WARNING : Multiple Properties found !");
         }
         // Loops through all values for logging; the last one is what gets returned.
         Iterator<String> iterator = parsedProperties.iterator();
         while (iterator.hasNext())
         {
            propertyFound = iterator.next();
            Logger.v(LOG_TAG, "Property : \"" + property + "\" /  value found : \"" + propertyFound
               + "\"");
         }
      }
      else
      // parsedProperties is empty => No result for parsing request
      {
         Logger.v(LOG_TAG, "WARNING : Property : \"" + property
            + "\" surrounded by prefix and suffix, not found in page");
      }

      return propertyFound;
   }

   /**
    * Parse a page content and return the property value (should be unique)
    * @param content : Page content
    * @param property : property to retrieve in the page
    *
    * @return the desired property (the last found), or null if none
    */
   public final String parseProperty(String content, String property)
   {
      return parseProperty(content, property, "", "");
   }

   /**
    * Parse a page content and return ALL properties possible value surrounded
    * by prefix and suffix to be found @param content : Page content @param
    * property :
    *
    * @return properties list found
    */
   public final List<String> parseProperties(String content, String property, String prefix,
      String suffix)
   {
      // Plain concatenation, so prefix and suffix are regex text; escape special characters to
      // match them literally.
      String pattern = prefix + property + suffix;
      return parseAtomicPropertyPattern(content, pattern);
   }

   /**
    * Parse a page content and return ALL properties possible value to be found
    * @param content : Page content : content to parse
    * @param property : property to find
    * @return properties list found
    */
   public final List<String> parseProperties(String content, String property)
   {
      return parseProperties(content, property, "", "");
   }

   /**
    * Parse a page content and return the values of ALL groups of the pattern
    * made of prefix, property and suffix
    *
    * @param content : Page content
    * @param property : property to find
    * @return values of every group of every match
    */
   public final List<String> parseAllProperties(String content, String property, String prefix,
      String suffix)
   {
      String pattern = prefix + property + suffix;
      PatternParser parser = new PatternParser(pattern);
      // DOTALL lets . cross line breaks; values of all groups are flattened, e.g. 2 groups and 3
      // matches give 6 entries, null for groups that did not take part.
      parser.parseAllGroups(content, Pattern.DOTALL);
      return parser.getResult();
   }

   /**
    * Parse a page content and return the values of ALL groups of the property
    * pattern
    *
    * @param content : Page content
    * @param property : property to find
    * @return values of every group of every match
    */
   public final List<String> parseAllProperties(String content, String property)
   {
      return parseAllProperties(content, property, "", "");
   }

   // /////////////
   // Utilities
   // /////////////

   @Override
   public final String toString()
   {
      return "DummyHTMLParser [mParsedProperties=" + mParsedProperties + ", mPropertiesKeysOrder="
         + mPropertiesKeysOrder + ", mPropertyPattern=" + mPropertyPattern + "]";
   }

   // //////////////////////
   // Parsing method
   // //////////////////////
    /**
     * Parse content with pattern, keeping the first group of each match.
     *
     * @param content : content to parse
     * @param pattern : pattern to pick matched value into content All matched
     *            are stored in an list
     * @return properties found
     */
   private final List<String> parseAtomicPropertyPattern(String content, String pattern)
   {
      // A fresh parser each call, so results never carry over; an invalid pattern or one with no
      // group yields an empty list.
      PatternParser parser = new PatternParser(pattern);
      parser.parse(content, Pattern.DOTALL);
      return parser.getResult();
	}
}
