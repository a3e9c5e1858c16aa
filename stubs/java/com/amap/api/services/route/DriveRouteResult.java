/* Stand-in for the AMap search SDK (not the real library): result of a driving route search. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = new ArrayList<DrivePath>(paths);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
