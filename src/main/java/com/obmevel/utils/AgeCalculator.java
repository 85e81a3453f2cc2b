package com.obmevel.utils;

import java.util.Calendar;

public class AgeCalculator {

    /**
     * birthDate is epoch milliseconds; both dates use the default time zone. Example: born 20
     * March 2000, today 10 January 2024 gives 23 years, 9 months, 21 days.
     */
    public static Age calculateAge(long birthDate) {
        // Used to get Calendar instance
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(birthDate);

        // Used to get a calendar instance with a specific time stamp
        long currentTime = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(currentTime);

        int age, months, days;

        age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Get difference between months of dates
        months = (today.get(Calendar.MONTH) + 1) - (dob.get(Calendar.MONTH) + 1);

        // If month difference is negative, reduce year and adjust month count
        if (months < 0) {
            age--;
            months = (12 - (dob.get(Calendar.MONTH) + 1))
                    + (today.get(Calendar.MONTH) + 1);
            // decreased month by 1
            if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
                months--;
            }
        } else if (months == 0) {
            if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
                age = age - 1;
                // Same month but the day is not yet reached, so the last full year is not
                // complete.
                months = 11;
            }
        } else if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
            months--;
        }

        // If days are equal and months reach 12, round off years and set others as zero
        // else deduct dob days from today days and get days
        if (today.get(Calendar.DATE) > dob.get(Calendar.DATE)) {
            days = today.get(Calendar.DATE) - dob.get(Calendar.DATE);
        } else if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
            // Borrows the length of the month before today. Example: today 10 March, born on the
            // 20th, non-leap February: 10 + 28 - 20 = 18.
            days = today.get(Calendar.DATE);
            // Get max number of days in the last month from current date
            today.add(Calendar.MONTH, -1);
            days = days + today.getActualMaximum(Calendar.DAY_OF_MONTH)
                    - dob.get(Calendar.DATE);
        } else {
            days = 0;
            if (months == 12) {
                age++;
                months = 0;
            }
        }

        // Create new Age object
        return new Age(days, months, age);
    }

    /**
     * Only years is public; days and months are read only through toString.
     */
    public static class Age {

        private int days, months;
        public int years;

        private Age() {}

        private Age(int days, int months, int years) {
            this.days = days;
            this.months = months;
            this.years = years;
        }

        /**
         * @return The age in "XX Years, XX Months, XX Days" format
         */
        @Override
        public String toString() {
            return years + " Years, " + months + " Months, " + days + " Days";
        }
    }
}
