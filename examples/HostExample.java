/*
 * An example of a host's part: a kernel session reads what the user selected or drew through
 * MouseToolManager's public calls. No kernel can be had here, so this reads standard input
 * instead; each line read prints what the host reads at that moment, and end of input ends it.
 *
 * Build first (mvn -B compile), then: java -cp target/classes examples/HostExample.java [TEXT]
 * Without TEXT the marquee tool is picked; with TEXT, the fixed-text tool stamps TEXT on each
 * click.
 */
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import evdevex.JPEFrame;
import evdevex.MouseToolManager;

public class HostExample {
    public static void main(String[] args) throws Exception {
        JPEFrame frame = new JPEFrame();
        frame.setVisible(true);
        MouseToolManager manager = frame.getToolManager();
        if (args.length > 0) {
            manager.setClickingToolText(args[0]);
        } else {
            manager.setDraggingToolMarqueeRect();
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (in.readLine() != null) {
            if (manager.isMarqueeRectOrAreaSelection()) {
                Polygon area = manager.getAreaSelection();
                if (area == null) {
                    System.out.println("selection: " + manager.getMarqueeRect());
                } else {
                    System.out.println("selection: x " + Arrays.toString(Arrays.copyOf(area.xpoints, area.npoints))
                        + ", y " + Arrays.toString(Arrays.copyOf(area.ypoints, area.npoints)));
                }
            } else {
                System.out.println("clicking tool: " + manager.isClickingTool()
                    + ", dragging tool: " + manager.isDraggingTool());
                System.out.println("shape: " + manager.getShape());
                System.out.println("points: " + Arrays.deepToString(manager.getPointsAsList()));
            }
        }
        System.exit(0);
    }
}
