package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The backend stand-in for the quote screens' tests, on a data folder with two stocks and an
 * index (or on a given one); and a wait for a text to show while the main looper runs the answers.
 */
public class QuoteServer extends ExternalResource {

    static final String STOCKS = "["
            + "{\"id\":\"sh600519\",\"symbol\":\"sh600519\",\"name\":\"Moutai\",\"last\":1480.5,\"diff\":-17.5,\"change\":-0.0117,\"stock_type\":1},"
            + "{\"id\":\"sz000001\",\"symbol\":\"sz000001\",\"name\":\"PingAn\",\"last\":11.32,\"diff\":0.12,\"change\":0.0107,\"stock_type\":1},"
            + "{\"id\":\"sh000001\",\"symbol\":\"sh000001\",\"name\":\"SSEIndex\",\"last\":3350.12,\"diff\":11.72,\"change\":0.0035,\"stock_type\":1,\"tpl\":\"IDX_CN\"}]";

    private final TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File data;

    public QuoteServer() {
    }

    /** On a data folder of its own, such as the shipped one. */
    public QuoteServer(File data) {
        this.data = data;
    }

    @Override
    protected void before() throws Throwable {
        tmp.create();
        if (data == null) {
            data = tmp.newFolder();
            Files.write(new File(data, "stocks.json").toPath(), STOCKS.getBytes(StandardCharsets.UTF_8));
        }
        // only one process holds 443: wait for another run's server to go
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(data, 443);
            } catch (BindException e) {
                if (i > 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        tmp.delete();
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts shown (trimmed) once the given one is among them, or after ten seconds. */
    static List<String> waitFor(View root, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            shown = texts(root, new ArrayList<String>());
        }
        return shown;
    }

    /** Fails unless each text is among those shown. */
    static void assertShown(List<String> shown, String... texts) {
        for (String text : texts) {
            assertTrue(shown.toString(), shown.contains(text));
        }
    }
}
