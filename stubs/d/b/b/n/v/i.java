// Stand-in for Firebase Database IndexedNode: a node and its children in key order.
package d.b.b.n.v;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class i implements Iterable<m> {
    public final n c;

    public i(n node) {
        c = node;
    }

    @Override
    public Iterator<m> iterator() {
        List<m> children = new ArrayList<>();
        if (c.value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) c.value).entrySet())
                children.add(new m(b_2.h((String) e.getKey()), new n(e.getValue())));
        }
        return children.iterator();
    }
}
