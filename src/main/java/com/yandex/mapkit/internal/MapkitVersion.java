package com.yandex.mapkit.internal;

public class MapkitVersion implements Comparable<MapkitVersion> {
    /**
     * SourcesVersion from mapkit itself along with the lastUpdateTime of the package
     * together form MapkitVersion.
     * Additionally, they provide a definite comparison of two versions.
     */

    MapkitVersion(String version, long time) {
        this.version = version;
        this.time = time;
    }

    public String getVersionName() {
        return version;
    }

    public long getUpdateTime() {
        return time;
    }

    @Override
    public int compareTo(MapkitVersion other) {
        int result = compareStringVersions(version, other.version);
        if (result == 0) {
            // Longer the time is worse
            result = Long.compare(other.time, time);
        }
        return result;
    }

    private static int compareStringVersions(String l, String r) {
        String[] lversions = l.split("[\\.-]");
        String[] rversions = r.split("[\\.-]");
        for (int i = 0; i < lversions.length && i < rversions.length; ++i) {
            int result;
            try {
                result = Integer.valueOf(lversions[i]).compareTo(Integer.valueOf(rversions[i]));
            } catch (NumberFormatException e) {
                result = lversions[i].compareTo(rversions[i]);
            }
            if (result != 0)
                return result;
        }
        return Integer.compare(lversions.length, rversions.length);
    }

    private String version;
    private long time;
}
