/*
 * Holds a patient_id, a dues_id and a member start and due time as four Strings, each with a
 * getter and a chaining setter. No check ties the due time to the start time, so a due time
 * earlier than the start is stored as given.
 */
package com.syrarel.chankelibrary.entity;

public class PatientLevel {

    private String patient_id;
    private String dues_id;
    private String member_start_time;
    private String member_due_time;

    public String getPatientId() {
        return patient_id;
    }

    public PatientLevel setPatientId(String patientId) {
        patient_id = patientId;
        return this;
    }
    public String getDuesId() {
        return dues_id;
    }

    public PatientLevel setDuesId(String duesId) {
        dues_id = duesId;
        return this;
    }
    public String getMemberStartTime() {
        return member_start_time;
    }

    public PatientLevel setMemberStartTime(String memberStartTime) {
        member_start_time = memberStartTime;
        return this;
    }
    public String getMemberDueTime() {
        return member_due_time;
    }

    public PatientLevel setMemberDueTime(String memberDueTime) {
        member_due_time = memberDueTime;
        return this;
    }
}
