// Stand-in for Firebase IndexedNode: a node and its children in key order.
package com.google.firebase.database.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndexedNode implements Iterable<NamedNode> {
    private final Node node;

    public IndexedNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    @Override
    public Iterator<NamedNode> iterator() {
        // Children come in the map's own order, while Firebase orders them by the node's index.
        List<NamedNode> children = new ArrayList<>();
        if (node.value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node.value).entrySet())
                children.add(new NamedNode(ChildKey.fromString((String) e.getKey()), new Node(e.getValue())));
        }
        return children.iterator();
    }
}
