package ibase.common.v2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Helpers shared by the services.
 *
 */
public class ServiceUtil {

    /**
     * Gives the text of a message key.
     */
    public interface Translator {
        String message(String key);
    }

    /**
     * @param locale A language tag such as pt-BR, or null.
     * @return The locale of the tag, or the default locale.
     */
    public static Locale getLocale(String locale) {
        return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale);
    }

    public static Translator getTranslator(ResourceBundle bundle) {
        return bundle::getString;
    }

    public static Response buildException(Response.Status status, Logger logger, Exception e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
        return Response.status(status).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build();
    }

    public static Response buildException(Response.Status status, Logger logger, String message) {
        logger.severe(message);
        return Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build();
    }

    /**
     * @param text A text in Base64.
     * @return The decoded UTF-8 text.
     */
    public static String decodeFromBase64(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
