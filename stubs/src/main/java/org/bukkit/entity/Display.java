// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.*;

public class Display extends Entity {
    private Transformation transformation = new Transformation(new Vector3f(1), new Quaternionf());

    public Display(Location location) { super(location); }

    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    /**
     * Ignored here; Paper uses it to override the display's lighting.
     */
    public void setBrightness(Brightness brightness) {}

    public record Brightness(int blockLight, int skyLight) {}
}
