package com.lantarex.ime.exotic.dict.model;

/** One extra dictionary downloaded for a language: its name and version (yyyyMMdd). */
public class MoreDict {
    private final String name;
    private final int version;

    public MoreDict(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
