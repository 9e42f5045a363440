/*
 * Holds the editable fields of a part-timer profile: phone, school, degree, birthday, height,
 * intro, experience and a tag string. Every field is optional. validate skips null fields and
 * throws IllegalArgumentException at the first non-null value that breaks its rule. degree is
 * never checked.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class ParttimerDto extends Dto {


    private String tel;
    private String school;
    private Integer degree;
    /**
     * birthday is an Integer on a seconds scale, compared in validate against the current Unix
     * time in seconds.
     */
    private Integer birthday;
    private Integer height;
    private String intro;
    private String experience;
    private String tags;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public Integer getDegree() {
        return degree;
    }

    public void setDegree(Integer degree) {
        this.degree = degree;
    }

    public Integer getBirthday() {
        return birthday;
    }

    public void setBirthday(Integer birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "ParttimerDto{" +
                "tel='" + tel + '\'' +
                ", school='" + school + '\'' +
                ", degree=" + degree +
                ", birthday=" + birthday +
                ", height=" + height +
                ", intro='" + intro + '\'' +
                ", experience='" + experience + '\'' +
                ", tags='" + tags + '\'' +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Only the length of tel is checked, not its characters.
        if (tel != null) {
            if (tel.length() > 20) {
                throw new IllegalArgumentException("tel too long (max 20)");
            }
        }
        // Both bounds are exclusive: 91 and 239 pass, while 90 and 240 fail.
        if (height != null) {
            if (height <= 90) {
                throw new IllegalArgumentException("height must be larger to 90");
            }
            if (height >= 240) {
                throw new IllegalArgumentException("height must be lower to 240");
            }
        }

        if (birthday != null) {
            // Zero passes, so the earliest accepted birthday is the epoch start; only negative
            // values fail.
            if (birthday < 0) {
                throw new IllegalArgumentException("birthday must be larger or equal to 0");
            }
            // currentTimeMillis is divided by 1000 to match birthday's seconds scale. A value
            // equal to the current second still passes, since only larger values fail.
            if (birthday > System.currentTimeMillis() / 1000) {
                throw new IllegalArgumentException("birthday must be earlier than current time");
            }
        }
        if (school != null) {
            if (school.length() > 30) {
                throw new IllegalArgumentException("school too long (max 30)");
            }
        }
        if (intro != null) {
            if (intro.length() > 200) {
                throw new IllegalArgumentException("intro too long (max 200)");
            }
        }
        if (experience != null) {
            if (experience.length() > 200) {
                throw new IllegalArgumentException("experience too long (max 200)");
            }
        }
        if (tags != null) {
            // tags are separated by ';'
            String[] tagArr = tags.split(";");
            // String.split drops trailing empty strings, so "a;b;" gives two tags, while "a;;b"
            // keeps an empty middle tag, which passes the length check. Six or more pieces fail
            // and five pass.
            if (tagArr.length > 5) {
                throw new IllegalArgumentException("too many tags (max 5)");
            }
            for (String tag : tagArr) {
                // Each piece is limited to 8 characters, measured with String.length.
                if (tag.length() > 8) {
                    throw new IllegalArgumentException("tag too long (max 8)");
                }
            }
        }
    }
}
