// Stand-in for the YouTube player activity's orientation setting (not served here).
package com.thefinestartist.ytpa.enums;

public enum Orientation { AUTO }
