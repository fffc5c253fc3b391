// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.util.Map;

/**
 * One SOAP method. params holds the child elements of the method element (name -> text, trimmed
 * names, "" for empty or nil values). The returned string becomes the METHODResult text, usually
 * JSON built with {@link Json}. A thrown exception is answered with a soap:Server fault.
 */
public interface Handler {
    String handle(Map<String, String> params) throws Exception;
}
