/*
 * Carries one question-and-answer record as twelve String fields, with a getter and a chaining
 * setter for each. There is no constructor, check or derived value. Every field is null until set,
 * and each setter overwrites the previous value unconditionally, so the last call wins.
 */
package com.syrarel.chankelibrary.entity;

/**
 * The class does not override equals or hashCode, so two instances holding identical text are
 * still unequal, and both survive in a HashSet.
 */
public class QuestionAnswer {
	
	private String id;
	private String key_word;
	private String doctor_id;
	/**
	 * answer_content and question_content sit on the same object, but no link or ordering between
	 * them is enforced here. An answer can be set while the question is still null.
	 */
	private String answer_content;
	private String patient_id;
	private String question_content; 
	private String insert_dt;
	private String update_dt;
	private String update_id;
	private String insert_id;
	private String delete_kb;
	private String version;
	
	public String getId() {
		return id;
	}
	public QuestionAnswer setId(String id) {
		this.id = id;
		return this;
	}
	public String getKeyWord() {
		return key_word;
	}
	/**
	 * The key word is stored as one string, exactly as given; nothing splits, trims or lowercases
	 * it.
	 */
	public QuestionAnswer setKeyWord(String keyWord) {
		this.key_word = keyWord;
		return this;
	}
	public String getDoctorId() {
		return doctor_id;
	}
	public QuestionAnswer setDoctorId(String doctorId) {
		this.doctor_id = doctorId;
		return this;
	}
	public String getAnswerContent() {
		return answer_content;
	}
	public QuestionAnswer setAnswerContent(String answerContent) {
		this.answer_content = answerContent;
		return this;
	}
	public String getPatientId() {
		return patient_id;
	}
	public QuestionAnswer setPatientId(String patientId) {
		this.patient_id = patientId;
		return this;
	}
	public String getQuestionContent() {
		return question_content;
	}
	public QuestionAnswer setQuestionContent(String questionContent) {
		this.question_content = questionContent;
		return this;
	}
	public String getInsertDt() {
		return insert_dt;
	}
	public QuestionAnswer setInsertDt(String insertDt) {
		this.insert_dt = insertDt;
		return this;
	}
	public String getUpdateDt() {
		return update_dt;
	}
	public QuestionAnswer setUpdateDt(String updateDt) {
		this.update_dt = updateDt;
		return this;
	}
	public String getUpdateId() {
		return update_id;
	}
	public QuestionAnswer setUpdateId(String updateId) {
		this.update_id = updateId;
		return this;
	}
	public String getInsertId() {
		return insert_id;
	}
	public QuestionAnswer setInsertId(String insertId) {
		this.insert_id = insertId;
		return this;
	}
	public String getDeleteKb() {
		return delete_kb;
	}
	public QuestionAnswer setDeleteKb(String deleteKb) {
		this.delete_kb = deleteKb;
		return this;
	}
	public String getVersion() {
		return version;
	}
	public QuestionAnswer setVersion(String version) {
		this.version = version;
		return this;
	}
}
