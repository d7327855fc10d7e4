// Stand-in for the platform: error texts by row index.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ValidateResultCollection {
    private final Map<Integer, List<String>> messages = new TreeMap<>();

    public boolean isSuccess() {
        return messages.isEmpty();
    }

    public Set<Integer> getErrorDataIndexs() {
        return messages.keySet();
    }

    public List<String> getMessages(int dataEntityIndex) {
        return messages.getOrDefault(dataEntityIndex, List.of());
    }

    public void addMessage(int dataEntityIndex, String message) {
        messages.computeIfAbsent(dataEntityIndex, k -> new ArrayList<>()).add(message);
    }
}
