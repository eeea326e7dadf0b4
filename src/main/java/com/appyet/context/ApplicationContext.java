/*
 * Builds the process-wide state once at start. It sets up Fresco image loading without native
 * code, reads assets/app.json into appData and builds the managers from its sections. Screens cast
 * the application context to this class and use these public fields. A data file that cannot be
 * read or parsed stops the app with an IllegalStateException.
 */
package com.appyet.context;

import android.app.Application;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import com.appyet.manager.ForumManager;
import com.appyet.manager.ForumState;
import com.appyet.manager.MetadataManager;
import com.appyet.manager.ModuleManager;
import com.appyet.manager.ThemeManager;
import com.appyet.manager.ToolbarTracker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The application: reads the data file (assets/app.json) that lists the modules, the theme, the
 * modules' metadata, the home items and the forum's server, and keeps the managers built from it.
 */
public class ApplicationContext extends Application {
    public JSONObject appData;
    public ForumManager forumManager;
    public ThemeManager themeManager;
    public ModuleManager moduleManager;
    public MetadataManager metadataManager;
    public ForumState forumState;
    public ToolbarTracker toolbarTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco in Java only: no native code.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco must be initialized before any image view loads.
        Fresco.initialize(this, config, null, false);

        // Try-with-resources closes the asset stream whether or not reading succeeds.
        try (InputStream in = getAssets().open("app.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop copies each chunk until then.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are read before the UTF-8 decoding, so multi-byte characters split across
            // buffer reads stay whole.
            appData = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read the app's data file", ex);
        }
        // optJSONObject and optJSONArray give null for a missing section, and optString gives ""
        // for a missing forumUrl; the managers get these values as they are.
        themeManager = new ThemeManager(appData.optJSONObject("theme"));
        moduleManager = new ModuleManager(appData.optJSONArray("modules"));
        metadataManager = new MetadataManager(appData.optJSONObject("twitter"));
        forumManager = new ForumManager(appData.optString("forumUrl"));
        forumState = new ForumState();
        toolbarTracker = new ToolbarTracker();
    }

    public boolean isRtl() {
        // Follows the default locale's text direction, not the layout's current direction.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
