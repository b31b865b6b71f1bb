package dormeLia;

import java.util.HashMap;

public class Action {

    /**
     * class to hold individual action keys with:
     * reward dict: fluents and positive/negative steady reward for planner,
     * precondition dict: fluent index (in all fluents set) as key and positive/negative (1/0) fluent value as value
     * effect dict: fluent index (in all fluents set) as key and positive/negative (1/0) fluent value as value
     */

    HashMap<String, Integer> reward = new HashMap<>();
    /**
     * Keys index the state list; the action is legal only when each indexed state value equals the
     * stored 1 or 0.
     */
    HashMap<Integer, Integer> precondition = new HashMap<>();
    HashMap<Integer, Integer> effect = new HashMap<>();

}
