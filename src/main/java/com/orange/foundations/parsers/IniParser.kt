/*
 * Reads INI-style text one character at a time, decoding UTF-8 in 4096-character chunks. It sorts
 * key/value pairs into a global Properties set, or into one set per section. A ParseState machine
 * in parse tracks comments, backslash escapes and escaped CR/LF pairs, while one StringBuilder
 * collects the current key, value or section name. Results build up across parse calls and are
 * read through getProperty, properties and sections.
 */
package com.orange.foundations.parsers

import com.orange.tools.logger.Logger
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Properties

/**
 * Line-oriented reader. A key/value pair is stored when a line break or the end of the data ends it.
 */
class IniParser {
    /**
     * The states of the character loop: ESCAPE makes the next character literal, ESC_CRNL follows
     * an escaped '\r' so that a '\n' after it is kept too, and COMMENT drops characters until a
     * line break.
     */
    enum class ParseState {
        NORMAL,
        ESCAPE,
        ESC_CRNL,
        COMMENT
    }

    /**
     * Holds the pairs found before any section header; getProperty and properties() both read this
     * same object.
     */
    private val globalProperties: Properties = Properties()
    /**
     * Maps a section name to its pairs; a repeated header replaces that section's earlier set with
     * an empty one.
     */
    private val properties: MutableMap<String, Properties> = HashMap()

    companion object {
        private val LOG_TAG: String = IniParser::class.java.name
    }

    /**
     * Any IOException is logged here rather than thrown to the caller.
     */
    fun parse(data: String) {
        val byteStream: InputStream = ByteArrayInputStream(data.toByteArray(Charsets.UTF_8))

        try {
            parse(byteStream)
            byteStream.close()
        } catch (exception: IOException) {
            Logger.e(LOG_TAG, exception.toString())
        }
    }

    /**
     * A line without '=' or ':' is dropped, because its text is cleared at the line break while
     * key is still null, and a key with an empty value stores nothing. Example: a=x, a backslash,
     * CR LF, then y stores a as "x\r\ny", since the escaped line break stays inside the value.
     */
    @Throws(IOException::class)
    fun parse(inputStream: InputStream) {
        var section: String? = null
        var key: String? = null
        var inSection = false
        var buffer = StringBuilder()
        var state: ParseState = ParseState.NORMAL

        val reader = InputStreamReader(inputStream, Charsets.UTF_8)
        val bytes = CharArray(4096)
        var amount = reader.read(bytes, 0, bytes.size)
        while (amount >= 0) {
            for (byteIndex in 0 until amount) {
                // Characters are decoded from the stream as UTF-8.
                val char = bytes[byteIndex]
                // A '#' or ';' anywhere ends the useful part of the line, but the text before it
                // stays in the buffer. The line break that ends the comment falls through to the
                // code below and still stores that text.
                if (state === ParseState.COMMENT) {
                    if (char == '\r' || char == '\n') {
                        state = ParseState.NORMAL
                    } else {
                        continue
                    }
                }

                // An escaped '\r' that is not followed by '\n' escapes only itself, so the current
                // character is then handled normally.
                if (state === ParseState.ESC_CRNL && char != '\n') {
                    state = ParseState.NORMAL
                }

                if (state === ParseState.ESCAPE) {
                    buffer.append(char)
                    state = if (char == '\r') ParseState.ESC_CRNL else ParseState.NORMAL
                } else if (char == '\n' || char == '\r') {
                    if (state === ParseState.ESC_CRNL && char == '\n') {
                        // escaped
                        buffer.append(char)
                        state = ParseState.NORMAL
                        continue
                    }
                    // The buffer is cleared here whether or not a key exists, and key is reset
                    // afterwards, so each line starts a new pair.
                    if (buffer.isNotEmpty()) {
                        val value = buffer.toString().trim()
                        buffer = StringBuilder()

                        if (key != null) {
                            if (section == null) {
                                setProperty(key, value)
                            } else {
                                setProperty(section, key, value)
                            }
                        }
                    }

                    key = null
                } else if (char == '#' || char == ';') {
                    state = ParseState.COMMENT
                } else if (char == '=' || char == ':') {
                    // Only the first separator splits the line; later '=' or ':' become value
                    // text, so "url=a:b" gives key url with value "a:b".
                    if (key == null) {
                        key = buffer.toString().trim()
                        buffer = StringBuilder()
                    } else {
                        buffer.append(char)
                    }
                } else if (char == '[' && key == null) {
                    inSection = true
                    buffer = StringBuilder()
                } else if (char == ']') {
                    if (inSection) {
                        section = buffer.toString().trim()
                        buffer = StringBuilder()
                        properties[section] = Properties()
                        inSection = false
                    } else {
                        buffer.append(char)
                    }
                } else if (char == '\\') {
                    state = ParseState.ESCAPE
                } else {
                    buffer.append(char)
                }
            }
            amount = reader.read(bytes, 0, bytes.size)
        }
        // The last line may end without a line break.
        if (buffer.isNotEmpty() && key != null) {
            val value = buffer.toString().trim()
            if (section == null) setProperty(key, value) else setProperty(section, key, value)
        }
    }

    fun getProperty(name: String?): String? {
        return if (name != null) globalProperties.getProperty(name) else null
    }

    private fun setProperty(name: String, value: String) {
        globalProperties.setProperty(name, value)
    }

    fun properties(): Properties {
        return globalProperties
    }

    private fun setProperty(section: String, name: String, value: String) {
        var sectionProperties: Properties? = properties[section]
        if (sectionProperties == null) {
            sectionProperties = Properties()
            properties[section] = sectionProperties
        }
        sectionProperties.setProperty(name, value)
    }

    fun properties(section: String): Properties? {
        return properties[section]
    }

    /**
     * Iteration follows HashMap order, not the order in which the headers appeared.
     */
    fun sections(): Iterator<String> {
        return properties.keys.iterator()
    }
}
