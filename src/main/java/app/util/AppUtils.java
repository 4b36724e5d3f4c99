package app.util;

import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.internal.Symbol;

/**
 * Static string and provider helpers. Also holds a shared CONDITION_FALSE marker and a mutable
 * static instance field.
 */
public final class AppUtils {

  /**
   * Creates a new instance of a provider class through its public no-argument constructor.
   *
   * @param cls The provider class.
   * @param castTarget The type the provider class must be a subclass of.
   * @return A new instance of the provider.
   * @throws ServiceConfigurationError when the instantiation failed.
   */
  @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked"})
  public static <T> T instantiateProvider(Class<?> cls, Class<T> castTarget) {
    try {
      // asSubclass throws when cls is not a castTarget type, and getConstructor needs a public
      // no-argument constructor. Either failure is wrapped below.
      return (T) cls.asSubclass(castTarget).getConstructor().newInstance();
    } catch (Exception ex) {
      throw new ServiceConfigurationError(
          "Provider " + cls.getName() + " could not be instantiated.", ex);
    }
  }

  // Wraps the status in a ResolvableApiException when it has a resolution, otherwise in an ApiException.
  public static ApiException createStatusResult(Status status) {
    if (status.hasResolution()) {
      return new ResolvableApiException(status);
    } else {
      return new ApiException(status);
    }
  }

  public static final Symbol conditionFalse = new Symbol("CONDITION_FALSE");

  public static AppUtils instance;

  /**
   * Converts the input to a byte array using the given character set. Falls back to the platform
   * default charset when the given one is not supported.
   *
   * @param in The input to convert.
   * @param charCode The character set to use; must be neither {@code null} nor empty.
   * @return The byte array of data.
   * @throws IllegalArgumentException when the character set is {@code null} or empty.
   */
  public static byte[] toBytes(String in, String charCode) {
    Objects.requireNonNull(in, "Input");
    if (charCode == null) {
      throw new IllegalArgumentException("Charset may not be null");
    } else if (TextUtils.isEmpty(charCode)) {
      throw new IllegalArgumentException("Charset may not be empty");
    }

    try {
      return in.getBytes(charCode);
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name quietly falls back to the platform default charset, so the bytes
      // can differ between devices.
      return in.getBytes();
    }
  }

  /**
   * Fast lower case, converting only the ascii letters A to Z.
   *
   * @param str The string to convert.
   * @return The lowercase string, or the input itself when it has no upper case ascii letter.
   */
  public static String toLowerCaseAscii(String str) {
    int length = str.length();
    for (int i = 0; i < length; i++) {
      char c = str.charAt(i);
      if (c >= 'A' && c <= 'Z') {
        // The copy starts at the first upper case letter. Earlier characters need no change, so
        // the inner loop resumes at i.
        char[] ret = str.toCharArray();
        while (i < length) {
          c = ret[i];
          // Flipping bit 0x20 lowers a letter, for example 'A' 0x41 becomes 'a' 0x61. Non-ascii
          // capitals are left unchanged.
          ret[i] = (c >= 'A' && c <= 'Z') ? (char) (c ^ 0x20) : c;
          i++;
        }
        return String.valueOf(ret);
      }
    }
    // Nothing to lower, so the same String instance is returned.
    return str;
  }
}
