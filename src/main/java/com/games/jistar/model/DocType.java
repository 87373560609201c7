package com.games.jistar.model;

/**
 * Data holder for one KYC document type, filled through its setters.
 */
public class DocType {
    int id;
    String doc_name, sequence;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
