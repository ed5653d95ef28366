package com.bytedance.sdk.adtnc.network;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCNetwork;
import com.bytedance.sdk.adtnc.utils.NetworkUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * @Des: 网络请求实现
 *
 */
public class HttpTncNetwork implements ITNCNetwork {

    @Override
    public String executeGet(ITNCDepend depend, String urlStr, Map<String, String> headers) {
        if (TextUtils.isEmpty(urlStr))
            return null;

        if (depend != null && !NetworkUtils.isNetworkAvailable(depend.getContext())) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent",
                    "ADNetTncAgent/0"
                            + (urlStr.startsWith("https") ? " HttpsURLConnection" : " HttpURLConnection"));

            if (headers != null && headers.size() > 0) {
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();

                boolean zipped = "gzip".equals(connection.getHeaderField("Content-Encoding"));

                String contentType = connection.getHeaderField("Content-Type");
                boolean isSsmixStream = IoUtils.isSsmixStream(contentType);

                Pair<String, String> pair = ContentTypeParser.parseContentType(contentType);
                String charset = null;
                if (pair != null && pair.second != null) {
                    if (Charset.isSupported(pair.second)) {
                        charset = pair.second;
                    }
                }

                if (charset == null)
                    charset = "UTF-8";

                int[] contentLenTemp = new int[1];
                final HttpURLConnection captured = connection;
                byte[] bytes = IoUtils.readStreamWithCallback(
                        zipped,
                        -1,
                        is,
                        contentLenTemp,
                        new DisconnectCallback() {
                            @Override
                            public void onDisconnect() {
                                try {
                                    if (captured != null) {
                                        captured.disconnect();
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                );

                if (bytes != null && contentLenTemp[0] > 0 && contentLenTemp[0] <= bytes.length) {
                    if (isSsmixStream)
                        IoUtils.xorBytes(bytes, contentLenTemp[0]);
                    return new String(bytes, 0, contentLenTemp[0], charset);
                } else {
                    return null;
                }

            } else {
                throw new IOException("err status = " + statusCode);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignore) {
                }
            }
        }

        return null;
    }

    private static class ContentTypeParser {

        /**
         * Parses the given content-type string returning a {@link Pair} containing the mime type and charset.
         * Returns null if the content-type is null; if it cannot be parsed, both values are null.
         * Example input and output: text/html -> {"text/html", null}
         * blah -> {null, null}
         */
        public static Pair<String, String> parseContentType(String contentType) {
            if (contentType == null)
                return null;

            String type = null;
            String charset = null;

            try {
                MediaType mediaType = new MediaType(contentType);
                type = mediaType.getMimeType();
                charset = mediaType.getParameter("charset");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return new Pair<String, String>(type, charset);
        }
    }

    private static class MediaType implements Externalizable {
        private String type;
        private String subtype;

        private HeaderParameters parameters;

        /**
         * Constructor that creates MediaType with primary type
         * "application", sub type "*", and no parameters.
         */
        public MediaType() {
            type = "application";
            subtype = "*";
            parameters = new HeaderParameters();
        }

        /**
         * Creates a MediaType by parsing the supplied string
         * which should contain a mime-type, with an optional
         * list of parameters.
         *
         * @param s the string to parse
         * @throws HeaderFormatException thrown if the string cannot be parsed
         *                               to extract a media type.
         */
        public MediaType(String s) throws HeaderFormatException {
            super();
            parseMediaType(s);
        }

        private static boolean isTokenChar(char c) {
            // Printable US-ASCII characters other than space
            return c > 32 && c < 127 && "()<>@,;:\\\"/[]?=".indexOf(c) < 0;
        }

        private void parseMediaType(String s) throws HeaderFormatException {
            int slashIdx = s.indexOf('/');
            int semicolonIdx = s.indexOf(';');

            if (slashIdx < 0 && semicolonIdx < 0) {
                throw new HeaderFormatException("Unable to find a sub type.");
            } else if (slashIdx < 0 && semicolonIdx >= 0) {
                throw new HeaderFormatException("Unable to find a sub type.");
            } else if (slashIdx >= 0 && semicolonIdx < 0) {
                type = s.substring(0, slashIdx).trim().
                        toLowerCase(Locale.ENGLISH);
                subtype = s.substring(slashIdx + 1).trim().
                        toLowerCase(Locale.ENGLISH);
                parameters = new HeaderParameters();
            } else if (slashIdx < semicolonIdx) {
                type = s.substring(0, slashIdx).trim().
                        toLowerCase(Locale.ENGLISH);
                subtype = s.substring(slashIdx + 1, semicolonIdx).
                        trim().toLowerCase(Locale.ENGLISH);
                parameters = new HeaderParameters(s.substring(semicolonIdx));
            } else {
                throw new HeaderFormatException("Unable to find a sub type.");
            }

            if (!isValidToken(type)) {
                throw new HeaderFormatException("Primary type is invalid.");
            }
            if (!isValidToken(subtype)) {
                throw new HeaderFormatException("Sub type is invalid.");
            }
        }

        private boolean isValidToken(String s) {
            int len = s.length();

            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    char c = s.charAt(i);

                    if (!isTokenChar(c)) {
                        return false;
                    }
                }
            } else {
                return false;
            }

            return true;
        }

        /**
         * Obtains the full MIME type specified in this content type that
         * consists of the primary type and the sub type.
         *
         * @return the MIME type, as a string.
         */
        public String getMimeType() {
            return type + "/" + subtype;
        }

        /**
         * Obtains the value of the specified parameter.
         *
         * @param name the name of the parameter
         * @return the value associated with the parameter
         * specified, <code>null</code> if there was
         * no parameter with the name specified
         */
        public String getParameter(String name) {
            return parameters.getParameter(name);
        }

        @Override
        public void readExternal(ObjectInput input) throws IOException {
            try {
                parseMediaType(input.readUTF());
            } catch (HeaderFormatException hfe) {
                throw new IOException(hfe.toString());
            }
        }

        /**
         * Returns a descriptive String about this object, including
         * the MIME type and all parameters.
         */
        @Override
        public String toString() {
            return getMimeType() + parameters.toString();
        }

        @Override
        public void writeExternal(ObjectOutput output) throws IOException {
            output.writeUTF(toString());
            output.flush();
        }
    }

    private static class HeaderParameters {
        /*
         * Container for the parameters
         */
        private Hashtable params;

        /**
         * Constructor for an empty set of parameters
         */
        public HeaderParameters() {
            params = new Hashtable();
        }

        /**
         * Constructor for parsing the parameters specified in the
         * string provided.
         *
         * @param paramString the parameter string to be parsed
         * @throws HeaderFormatException thrown if the parameter
         *                               string cannot be parsed.
         */
        public HeaderParameters(String paramString)
                throws HeaderFormatException {
            super();
            params = new Hashtable();
            parseParameters(paramString);
        }

        /*
         * Skips over any white space starting from the
         * index specified.
         */
        private static int skipWhitespace(String s, int i) {
            int len = s.length();

            while (i < len && Character.isWhitespace(s.charAt(i))) {
                ++i;
            }

            return i;
        }

        private static boolean isTokenChar(char c) {
            // Printable US-ASCII characters other than space
            return c > 32 && c < 127 && "()<>@,;:\\\"/[]?=".indexOf(c) < 0;
        }

        private static String quoteIfNeeded(String s) {
            int len = s.length();
            boolean quote = false;

            for (int i = 0; i < len && !quote; ++i) {
                quote = !isTokenChar(s.charAt(i));
            }

            if (quote) {
                StringBuffer sb = new StringBuffer();
                sb.ensureCapacity((int) (len * 1.5));
                sb.append('\"');

                for (int i = 0; i < len; ++i) {
                    char c = s.charAt(i);

                    if (c == '\\' || c == '\"') {
                        sb.append('\\');
                    }

                    sb.append(c);
                }

                sb.append('\"');
                return sb.toString();
            } else {
                return s;
            }
        }

        private static String unquote(String s) {
            int len = s.length();
            StringBuffer sb = new StringBuffer();
            sb.ensureCapacity(len);
            boolean foundQP = false;

            for (int i = 0; i < len; ++i) {
                char c = s.charAt(i);

                if (foundQP || (c != '\\')) {
                    sb.append(c);
                    foundQP = false;
                } else {
                    foundQP = true;
                }
            }

            return sb.toString();
        }

        /*
         * Parses the parameter list specified in the string
         * provided. This method expects the parameter list
         * to start where the input string starts.
         */
        protected void parseParameters(String paramString)
                throws HeaderFormatException {
            if (paramString == null) {
                return;
            }

            int len = paramString.length();

            if (len <= 0) {
                return;
            }

            int pos = 0;

            while (pos < len) {
                pos = skipWhitespace(paramString, pos);

                if (pos >= len || paramString.charAt(pos) != ';') {
                    break;
                }

                ++pos;
                pos = skipWhitespace(paramString, pos);

                if (pos >= len) {
                    break;
                }

                int start = pos;

                while (pos < len && isTokenChar(paramString.charAt(pos))) {
                    ++pos;
                }

                String key = paramString.substring(start, pos).toLowerCase(Locale.ENGLISH);
                String value = null;
                pos = skipWhitespace(paramString, pos);

                if (pos >= len || paramString.charAt(pos) != '=') {
                    throw new HeaderFormatException(
                            "Couldn't find the '=' that separates a parameter name from its value.");
                }

                ++pos;
                pos = skipWhitespace(paramString, pos);

                if (pos >= len) {
                    throw new HeaderFormatException("Couldn't find a value for parameter " +
                            "named " + key);
                }

                char c = paramString.charAt(pos);

                if (c == '\"') {
                    if (++pos >= len) {
                        throw new HeaderFormatException("Encountered unterminated quoted " +
                                "parameter value.");
                    }

                    start = pos;

                    while (pos < len) {
                        c = paramString.charAt(pos);

                        if (c == '\"') {
                            break;
                        }

                        if (c == '\\') {
                            ++pos;
                        }

                        ++pos;
                    }

                    if (c != '\"') {
                        throw new HeaderFormatException("Encountered unterminated quoted " +
                                "parameter value.");
                    }

                    value = unquote(paramString.substring(start, pos));
                    ++pos;
                } else if (isTokenChar(c)) {
                    start = pos;

                    while (pos < len && isTokenChar(paramString.charAt(pos))) {
                        ++pos;
                    }

                    value = paramString.substring(start, pos);
                } else {
                    throw new HeaderFormatException("Unexpected character encountered at " +
                            "index " + pos);
                }

                params.put(key, value);
            }

            if (pos < len) {
                throw new HeaderFormatException("More characters encountered in input than " +
                        "expected.");
            }
        }

        /**
         * Obtains the value of the specified parameter.
         *
         * @param name the name of the parameter
         * @return the value associated with the parameter
         * specified, <code>null</code> if there was
         * no parameter with the name specified
         */
        public String getParameter(String name) {
            return (String) params.get(name.trim().toLowerCase(Locale.ENGLISH));
        }

        /**
         * Returns a semicolon-delimited string that consists of all
         * of the parameters and their values in this object.
         *
         * @return the semicolon-delimited string consisting of parameters
         * and values.
         */
        @Override
        public String toString() {
            StringBuffer result = new StringBuffer();
            result.ensureCapacity(params.size() * 16);
            Enumeration e = params.keys();

            while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                result.append("; ");
                result.append(k);
                result.append('=');
                result.append(quoteIfNeeded((String) params.get(k)));
            }

            return (result.toString());
        }

    }

    private static class HeaderFormatException extends Exception {
        public HeaderFormatException() {
            super();
        }

        public HeaderFormatException(String s) {
            super(s);
        }
    }

    private interface DisconnectCallback {

        void onDisconnect();
    }

    private static class IoUtils {
        public static void closeQuietly(Closeable closeable) {
            closeStream(closeable, null);
        }

        private static void closeStream(Closeable is, String exceptionString) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        public static boolean isSsmixStream(String contentType) {
            if (contentType == null) {
                return false;
            }
            int indexOctetStream = contentType.indexOf("application/octet-stream");
            boolean hasSsmix = false;

            int indexSsmix = -1;
            if (indexOctetStream >= 0) {
                int fromIndex = indexOctetStream + "application/octet-stream".length();
                indexSsmix = contentType.indexOf("ssmix=", fromIndex);
                hasSsmix = indexSsmix > 0;
            }
            return hasSsmix;
        }

        public static void xorBytes(byte[] bytes, int readBytes) {
            if (bytes != null && readBytes > 0) {
                final byte[] tttt = new byte[]{'t', 't', 't', 't'};
                for (int i = 0; i < readBytes; i++) {
                    bytes[i] ^= tttt[i % 4];
                }
            }
        }

        public static byte[] readStream(boolean zipped, int maxReadLen,
                                        InputStream is, int[] readLength) throws IOException {
            if (maxReadLen <= 0) {
                maxReadLen = 5 * 1024 * 1024;
            }
            if (maxReadLen < 1024 * 1024) {
                maxReadLen = 1024 * 1024;
            }

            if (is == null) {
                return null;
            }

            try {
                if (zipped) {
                    is = new GZIPInputStream(is);
                }

                byte[] bytes = new byte[8192];
                int readCount = 0;
                int readBytes = 0;

                try {
                    while (true) {
                        if (readCount + 1024 * 4 > bytes.length) {
                            byte[] newbytes = new byte[bytes.length * 2];
                            System.arraycopy(bytes, 0, newbytes, 0, readCount);
                            bytes = newbytes;
                        }

                        readBytes = is.read(bytes, readCount, 1024 * 4);
                        if (readBytes <= 0) {
                            break;
                        }

                        readCount += readBytes;

                        if (maxReadLen > 0 && readCount > maxReadLen) {
                            return null;
                        }
                    }

                } catch (EOFException e) {
                    if (!zipped || readCount <= 0) {
                        throw e;
                    }

                } catch (IOException e) {
                    String message = e.getMessage();
                    if (zipped && readCount > 0
                            && ("CRC mismatch".equals(message) || "Size mismatch".equals(message))) {

                    } else {
                        throw e;
                    }
                }

                if (readCount > 0) {
                    readLength[0] = readCount;
                    return bytes;
                }

                return null;

            } finally {
                closeQuietly(is);
            }
        }

        public static byte[] readStreamWithCallback(boolean zipped, int maxReadLen,
                                                    InputStream is, int[] readLength, DisconnectCallback callback) throws IOException {
            if (is == null) {
                return null;
            }
            byte[] b = null;
            try {
                b = readStream(zipped, maxReadLen, is, readLength);
            } catch (Exception e) {
                if (callback != null) {
                    try {
                        callback.onDisconnect();
                    } catch (Throwable ignore) {

                    }
                }
                throw e;
            }
            if (b == null || readLength[0] <= 0) {
                return null;
            }
            return b;
        }

    }

}
