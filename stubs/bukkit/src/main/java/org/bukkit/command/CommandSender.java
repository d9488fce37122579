// Stand-in for the Bukkit API: who runs a command, a player or the console. Every message sent
// is kept (tests read it) and printed as "NAME <- TEXT".
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    protected CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        // The message is also kept for getMessages; Bukkit only delivers it.
        messages.add(message);
        System.out.println(name + " <- " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public abstract boolean hasPermission(String node);
}
