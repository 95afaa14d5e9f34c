/*
 * Stores added strings in a one-character-per-level trie to find, for each string in the order it
 * was added, the shortest prefix that no other string shares. Each node counts how many strings
 * pass through it, and each string ends in a terminal child that carries its position.
 * getUniquePrefixes descends from the root and stops at the first node with count 1 or at a
 * terminal node. For example, "car" and "cat" share c and a (count 2), then split at r and t,
 * giving "car" and "cat".
 */
package com.bradalia.luna.commons;

import java.util.ArrayList;
import java.util.List;

public class PrefixTrie {
    public Node2 root = new Node2();
    public int prefixCount = 0;


    public static class Node2 {
        public List<Node2> children = new ArrayList<>();
        public String label = "";
        public boolean terminal;
        public int count = 1;
        public int index;

        public Node2() { }

        public Node2(final String label) {
            this.label = label;
        }
    }

    public void add(final String string) {
        int length = string.length();
        Node2 node = root;
        for (int index = 0; index < length;) {
            int next = index + 1;
            String prefix = string.substring(index, next);
            Node2 match = null;

            for (Node2 child : node.children) {
                if (child.label.equals(prefix)) {
                    // Existing nodes gain one per string; new nodes start at count 1.
                    child.count += 1;
                    match = child;
                    break;
                }
            }

            if (match == null) {
                match = new Node2(prefix);
                node.children.add(match);
                // A new node takes the current string's position, so if no later string reaches
                // it, collectPrefixes writes to that string's slot.
                match.index = prefixCount;
            }

            node = match;
            index = next;
        }

        // add an empty node to mark the end of a string
        Node2 terminalNode = new Node2();
        terminalNode.terminal = true;
        terminalNode.index = prefixCount;
        // Advancing prefixCount here gives the next string the next slot, so prefixCount always
        // equals the number of strings added.
        node.index = prefixCount++;
        node.children.add(terminalNode);
    }

    public final void collectPrefixes(final String[] prefixes, Node2 node, String prefix) {
        // a terminal node, or a node that only one added string passes through,
        // ends the unique prefix
        if (node.terminal || node.count == 1) {
            prefixes[node.index] = prefix;
            return;
        }

        for (Node2 child : node.children) {
            collectPrefixes(prefixes, child, prefix + child.label);
        }
    }

    public String[] getUniquePrefixes() {
        String[] prefixes = new String[prefixCount];
        for (Node2 child : root.children) {
            collectPrefixes(prefixes, child, child.label);
        }

        return prefixes;
    }
}
