/*
 * Lets a Python process check which actions are legal in a given state, through a py4j gateway.
 * Action definitions come from a one-line JSON file, and the key order is passed in separately.
 * Both setters must run before either query, because the queries walk the keys and look each one
 * up in the map. An action is legal when every precondition entry matches the state's value at
 * that fluent index.
 */
package dormeLia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import py4j.GatewayServer;

public class DormeLia {

    private HashMap<String, Action> allActions;

    /**
     * This is the caller's own list, and get_random_legal_action shuffles it in place.
     */
    private List<String> allActionsKeys;

    // Json to Java Obj
    private final Type allActionsType = new TypeToken<HashMap<String, Action>> () {}.getType();

    /**
     * for state return a list of legal actions
     * @param state
     * @return legalActions
     */
    public List<String> get_legal_actions(ArrayList<Integer> state) {
        List<String> legalActions = new ArrayList<>();
        
        // Example: for state [1,0,1], preconditions {0:1, 1:0} pass and {2:0} fails. An action
        // with no preconditions is always legal.
        for (String action : allActionsKeys) {
            boolean legal = true;
            for (Map.Entry<Integer, Integer> precondition: allActions.get(action).precondition.entrySet()) {
                if (state.get(precondition.getKey()) != precondition.getValue()) {
                    legal = false;
                    break;
                }
            }
            if (legal) {
                legalActions.add(action);
            }
        }
        return legalActions;
    }

    public String get_random_legal_action(ArrayList<Integer> state) {
        // Shuffling first makes the first legal key a random one. If no key is legal, the method
        // returns an empty string.
        Collections.shuffle(allActionsKeys);
        for (String action : allActionsKeys) {
            boolean legal = true;
            for (Map.Entry<Integer, Integer> precondition: allActions.get(action).precondition.entrySet()) {
                if (state.get(precondition.getKey()) != precondition.getValue()) {
                    legal = false;
                    break;
                }
            }
            if (legal) {
                return action;
            }
        }
        return "";
    }

    // read only required
    public int set_all_actions() {
        String allActionsFile = System.getProperty("allActionsFile", "/Users/user/Desktop/MSc_Artificial_Intelligence_HWU/MSc_Project_Dissertation/Combining-RL-Planning/Learning_Module/allActions.txt");
        String allActionsJSON = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(allActionsFile))) {
            // Only the first line is read, so the whole JSON must be on one line.
            allActionsJSON = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
        try {
            allActions = new Gson().fromJson(allActionsJSON, allActionsType);
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        // Returns 0 on success, 1 if the file can't be read and 2 if the JSON can't be parsed.
        return 0;
    }

    public int set_all_actions_keys(ArrayList<String> allActionsKeys) {
        try {
            this.allActionsKeys = allActionsKeys;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    public static void main(String[] args) {

        DormeLia app = new DormeLia();
        // A Python client reaches this instance as the gateway entry point.
        GatewayServer server = new GatewayServer(app);
        server.start();
    }
}
