/*
 * Carries a student's ID number, profession, grade and an image link for student ID verification.
 * validate requires all four fields to be non-null and non-empty, then applies a length cap to
 * each. It throws IllegalArgumentException with a message naming the first field that fails.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class StudentIDVerificationDto extends Dto {

    private String studentId;
    private String profession;
    private String grade;
    private String studentIdUrl;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStudentIdUrl() {
        return studentIdUrl;
    }

    public void setStudentIdUrl(String studentIdUrl) {
        this.studentIdUrl = studentIdUrl;
    }

    @Override
    public String toString() {
        return "StudentIDVerificationDto{" +
                "studentId='" + studentId + '\'' +
                ", profession='" + profession + '\'' +
                ", grade='" + grade + '\'' +
                ", studentIdUrl='" + studentIdUrl + '\'' +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // The presence checks come before the length checks, so length() is never called on null.
        if (this.studentId == null || this.studentId.isEmpty()) {
            throw new IllegalArgumentException("studentId is required");
        }
        if (this.profession == null || this.profession.isEmpty()) {
            throw new IllegalArgumentException("profession is required");
        }
        if (this.grade == null || this.grade.isEmpty()) {
            throw new IllegalArgumentException("grade is required");
        }
        if (this.studentIdUrl == null || this.studentIdUrl.isEmpty()) {
            throw new IllegalArgumentException("studentIdUrl is required");
        }
        // The caps are inclusive: a 20-character studentId passes and 21 fails.
        if (this.studentId.length() > 20) {
            throw new IllegalArgumentException("studentId too long (max 20)");
        }
        if (this.profession.length() > 20) {
            throw new IllegalArgumentException("profession too long (max 20)");
        }
        // grade is held as text, not a number, so any string of 1 to 10 characters passes.
        if (this.grade.length() > 10) {
            throw new IllegalArgumentException("grade too long (max 10)");
        }
        // studentIdUrl is only checked against a length of 100; its format is not inspected.
        if (this.studentIdUrl.length() > 100) {
            throw new IllegalArgumentException("studentIdUrl too long (max 100)");
        }
    }
}
