package com.brivavel.gradereport.model;

/**
 * One grade: a row of the grade table. The estimate screen also uses it for hypothetical test
 * grades, which carry a number (how many such grades) and the isTest flag and are never stored.
 */
public class Grade {
    private int id;
    private double grade;
    private int coefficient;
    private String time;
    private String note;
    private int semester;
    /**
     * Id of the subject the grade belongs to.
     */
    private int subject;
    private int userId;
    /**
     * 1 for a numeric grade, any other value for a pass/fail one.
     */
    private int count;
    /**
     * For pass/fail grades: 1 = pass, 0 = fail.
     */
    private int result;
    private int number;
    private boolean isTest;

    public Grade() {
    }

    public Grade(double grade, int coefficient, String time, String note, int semester, int subject) {
        this.grade = grade;
        this.coefficient = coefficient;
        this.time = time;
        this.note = note;
        this.semester = semester;
        this.subject = subject;
    }

    public Grade(int id, double grade, int coefficient, String time, String note, int semester, int subject) {
        this(grade, coefficient, time, note, semester, subject);
        this.id = id;
    }

    /**
     * A hypothetical grade of the estimate screen: number grades of this value and coefficient
     * for the subject.
     */
    public Grade(double grade, int coefficient, int subject, int number, boolean isTest) {
        this.grade = grade;
        this.coefficient = coefficient;
        this.subject = subject;
        this.number = number;
        this.isTest = isTest;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public int getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(int coefficient) {
        this.coefficient = coefficient;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSemester() {
        return semester;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getNumber() {
        return number;
    }

    public boolean isTest() {
        return isTest;
    }
}
