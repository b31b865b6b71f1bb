/*
 * Tests loading actions from a JSON file named by the allActionsFile system property, then
 * querying legal and random actions against an integer state list. Each test writes JSON to a
 * temporary file and points the process-wide property at it, then loads actions before restricting
 * them to chosen keys.
 */
package dormeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DormeLiaTest {

    // a needs state[0] == 1 and state[1] == 0, b needs state[1] == 1, c has no precondition
    private static final String ACTIONS = "{\"a\":{\"reward\":{\"f\":1},\"precondition\":{\"0\":1,\"1\":0},\"effect\":{\"0\":0}},"
            + "\"b\":{\"reward\":{},\"precondition\":{\"1\":1},\"effect\":{}},"
            + "\"c\":{\"reward\":{},\"precondition\":{},\"effect\":{}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The property is read when set_all_actions runs, so repointing it after construction changes
     * what the next load sees.
     */
    private void pointAt(String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        System.setProperty("allActionsFile", file.getPath());
    }

    /**
     * Loads all actions first, then the key subset, expecting 0 from each.
     */
    private DormeLia loaded(String... keys) throws Exception {
        pointAt(ACTIONS);
        DormeLia app = new DormeLia();
        assertEquals(0, app.set_all_actions());
        assertEquals(0, app.set_all_actions_keys(new ArrayList<>(Arrays.asList(keys))));
        return app;
    }

    private static ArrayList<Integer> state(Integer... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void gatewayServesEntryPoint() throws Exception {
        pointAt(ACTIONS);
        // Starts the server through main, sends raw command lines on port 25333 naming
        // set_all_actions, and expects the reply line "!yi0".
        DormeLia.main(new String[0]);
        try (Socket socket = new Socket("127.0.0.1", 25333);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out.print("c\nt\nset_all_actions\ne\n");
            out.flush();
            assertEquals("!yi0", in.readLine());
        }
    }

    @Test
    public void setAllActionsAnswersByFile() throws Exception {
        DormeLia app = loaded("a", "b", "c");
        // A missing file gives result code 1 and truncated JSON gives 2.
        System.setProperty("allActionsFile", new File(folder.getRoot(), "missing.txt").getPath());
        assertEquals(1, app.set_all_actions());
        pointAt("{\"a\":");
        assertEquals(2, app.set_all_actions());
    }

    @Test
    public void legalActionsHoldEveryPrecondition() throws Exception {
        DormeLia app = loaded("a", "b", "c");
        // For state [1,0], a passes and b fails state[1]==1. For [1,1], a fails state[1]==0 and b
        // passes.
        assertEquals(List.of("a", "c"), app.get_legal_actions(state(1, 0)));
        assertEquals(List.of("b", "c"), app.get_legal_actions(state(1, 1)));
    }

    @Test
    public void randomLegalActionIsLegalOrEmpty() throws Exception {
        DormeLia app = loaded("a", "b", "c");
        for (int i = 0; i < 20; i++) {
            assertTrue(List.of("a", "c").contains(app.get_random_legal_action(state(1, 0))));
        }
        // With keys a and b and state [0,0], both fail a precondition, so the empty string comes
        // back.
        app.set_all_actions_keys(new ArrayList<>(List.of("a", "b")));
        assertEquals("", app.get_random_legal_action(state(0, 0)));
    }
}
