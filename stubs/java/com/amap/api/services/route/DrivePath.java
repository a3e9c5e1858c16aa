/* Stand-in for the AMap search SDK (not the real library): a driving path made of steps. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {

    private final List<DriveStep> steps;
    private final float distance;

    DrivePath(List<DriveStep> steps) {
        this.steps = new ArrayList<DriveStep>(steps);
        float sum = 0f;
        for (DriveStep step : steps) {
            sum += step.getDistance();
        }
        this.distance = sum;
    }

    public float getDistance() {
        return distance;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
