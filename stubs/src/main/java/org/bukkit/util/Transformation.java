// Paper API stand-in.
package org.bukkit.util;

import org.joml.*;

/**
 * Lacks Bukkit's translation and right rotation.
 */
public class Transformation {
    private final Vector3f scale;
    private final Quaternionf leftRotation;

    public Transformation(Vector3f scale, Quaternionf leftRotation) { this.scale = scale; this.leftRotation = leftRotation; }

    public Vector3f getScale() { return scale; }
    public Quaternionf getLeftRotation() { return leftRotation; }
}
