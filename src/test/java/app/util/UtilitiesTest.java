/*
 * Checks small helpers under Robolectric: AppUtils' encoding, ASCII lower-casing, provider
 * creation and status-to-exception mapping; ValueTypes' lookups; CombinedContext's
 * coroutine-context operations; OutLineTextView's stroke drawing; and CertificateListLoader's
 * reading of a TLS handshake. Each test builds its own inputs inline, and only the last one uses
 * the certificate constant.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import app.context.CombinedContext;
import app.value.ValueTypes;
import com.fenvotro.dooriseo.*;
import com.fenvotro.dooriseo.utill.OutLineTextView;
import com.google.android.gms.common.api.*;
import java.io.ByteArrayInputStream;
import java.security.cert.*;
import java.util.*;
import kotlinx.coroutines.*;
import okhttp3.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import security.*;

public class UtilitiesTest extends AppTest {
    /**
     * Parsed as base64-encoded DER by the X.509 CertificateFactory and used as the single peer
     * certificate of a handshake.
     */
    private static final String CERT = "MIIBhzCCAS2gAwIBAgIUGgmjDKE3Rpi7ZdnglueBpu9jPyQwCgYIKoZIzj0EAwIwGDEWMBQGA1UEAwwNZG9vcmlzZW8tdGVzdDAgFw0y"
            + "NjEyMTYwNDQwMjVaGA8yMTI2MTEyMjA0NDAyNVowGDEWMBQGA1UEAwwNZG9vcmlzZW8tdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABPaCsrw9wxx3w6Ws"
            + "UVf1M2Th7Xldmb2+CJZj0CqOdmtVJlkIqXnrRcP19sq3HLXP0zHrvZt9R4S7OxluLfXlHQmjUzBRMB0GA1UdDgQWBBQ0KHJLFBXNfVuthaGLrsmEkH6VsTAfBgNV"
            + "HSMEGDAWgBQ0KHJLFBXNfVuthaGLrsmEkH6VsTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQCCZW5XE7hBWY9OsDNGJKkHy9zOuNkgIl1/V0y8"
            + "sARtngIgYdXi2VMOIMgsJP4Egnw3mBeGoNlMOMs2PQGdCdYR6VY=";

    @Test
    public void toBytesEncodesWithFallback() {
        // A known charset gives its bytes; an unknown name falls back to the platform's default
        // getBytes; an empty name is rejected with IllegalArgumentException instead of falling
        // back.
        assertArrayEquals(new byte[] {(byte) 0xEA, (byte) 0xB0, (byte) 0x80}, AppUtils.toBytes("가", "UTF-8"));
        assertArrayEquals("가".getBytes(), AppUtils.toBytes("가", "no-such-charset"));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.toBytes("a", ""));
    }

    @Test
    public void toLowerCaseAsciiLowersOnlyAscii() {
        String lower = "abc 가";
        // assertSame shows that an input with no A–Z letters comes back as the same instance. The
        // next line shows that only A–Z are lowered, while letters like Ä and É are kept as they
        // are.
        assertSame(lower, AppUtils.toLowerCaseAscii(lower));
        assertEquals("ab-cd ÄÉ z", AppUtils.toLowerCaseAscii("aB-Cd ÄÉ Z"));
    }

    @Test
    public void instantiateProviderMakesSubtypeOrFails() {
        // An instance is made only for a subtype that can be built. String is not a Number, and
        // Integer is a Number but has no no-argument constructor, so both fail with
        // ServiceConfigurationError.
        assertTrue(AppUtils.instantiateProvider(ArrayList.class, List.class) instanceof ArrayList);
        assertThrows(ServiceConfigurationError.class, () -> AppUtils.instantiateProvider(String.class, Number.class));
        assertThrows(ServiceConfigurationError.class, () -> AppUtils.instantiateProvider(Integer.class, Number.class));
    }

    @Test
    public void createStatusResultIsResolvableOnlyWithResolution() {
        PendingIntent fix = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // A status that carries a PendingIntent becomes a ResolvableApiException holding that same
        // intent; without one, the result is a plain ApiException that keeps the status code.
        assertSame(fix, ((ResolvableApiException) AppUtils.createStatusResult(new Status(6, "r", fix))).getResolution());
        ApiException plain = AppUtils.createStatusResult(new Status(8, "internal"));
        assertFalse(plain instanceof ResolvableApiException);
        assertEquals(8, plain.getStatusCode());
    }

    @Test
    public void valueTypesNameAndParse() {
        // Only the pairs asserted here are pinned: code 6 maps to its name, and 13 gives the
        // string "null", not a null reference.
        assertEquals("STRING_VALUE", ValueTypes.typeName(6));
        assertEquals("null", ValueTypes.typeName(13));
        assertEquals(2, ValueTypes.parseTokenType("UNKNOWN_APP_CHECK_TOKEN"));
        assertThrows(IllegalArgumentException.class, () -> ValueTypes.parseTokenType("OTHER"));
    }

    @Test
    public void combinedContextFindsFormatsComparesAndRemoves() {
        CoroutineName a = new CoroutineName("a");
        // Equality ignores the order in which the elements were added. Removing the Job key leaves
        // the remaining element itself, not a one-element wrapper.
        CombinedContext ctx = new CombinedContext(NonCancellable.INSTANCE, a);
        assertSame(NonCancellable.INSTANCE, ctx.get(Job.Key));
        assertEquals("[CoroutineName(a), NonCancellable]", ctx.toString());
        assertEquals(ctx, new CombinedContext(a, NonCancellable.INSTANCE));
        assertSame(a, ctx.minusKey(Job.Key));
        // The outer CoroutineName b is found ahead of the nested a. After Job is removed, both
        // names remain, printed as asserted.
        CombinedContext three = new CombinedContext(new CoroutineName("b"), ctx);
        assertEquals("b", three.get(CoroutineName.Key).getName());
        assertNotEquals(ctx, three);
        assertEquals("[CoroutineName(a), CoroutineName(b)]", three.minusKey(Job.Key).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outLineTextViewDrawsStrokeAroundText() {
        // The stroke colour and width come from XML attributes. NATIVE graphics mode renders real
        // pixels, so more than 20 pure red and more than 20 pure black pixels show that both the
        // stroke and the fill were drawn.
        OutLineTextView view = new OutLineTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textStrokeColor, "#FFFF0000").addAttribute(R.attr.textStrokeWidth, "6").build());
        view.setText("MM");
        view.setTextSize(40);
        view.setTextColor(Color.BLACK);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertTrue(Arrays.stream(pixels).filter(p -> p == Color.RED).count() > 20);
        assertTrue(Arrays.stream(pixels).filter(p -> p == Color.BLACK).count() > 20);
    }

    @Test
    public void certificateListLoaderListsPeerCertificates() throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
        // With no chain set, invoke throws NullPointerException; after a TLS 1.3 handshake listing
        // cert as its peer, invoke returns exactly that list.
        CertificateHolder holder = new CertificateHolder(null);
        assertThrows(NullPointerException.class, () -> new CertificateListLoader(holder).invoke());
        holder.setChain(Handshake.get(TlsVersion.TLS_1_3, CipherSuite.TLS_AES_128_GCM_SHA256, List.of(cert), List.of()));
        assertEquals(List.of(cert), new CertificateListLoader(holder).invoke());
    }
}
