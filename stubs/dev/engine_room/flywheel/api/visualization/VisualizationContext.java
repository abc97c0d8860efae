// Stand-in for Flywheel's VisualizationContext: handed to visual factories; rendering is inert here.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
