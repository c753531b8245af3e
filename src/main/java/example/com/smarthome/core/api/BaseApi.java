package example.com.smarthome.core.api;

/**
 * Marks the smart-home device APIs.
 */
public interface BaseApi {
}
