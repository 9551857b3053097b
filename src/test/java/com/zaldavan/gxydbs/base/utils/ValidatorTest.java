/*
 * Checks Validator's input rules. Each check leaves its reason in the static errorMessage, which
 * is empty after a pass, so a test must read it straight after the call it concerns.
 */
package com.zaldavan.gxydbs.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void idNumbersAreCheckedForFormatBirthDateAndCheckDigit() {
        assertTrue(Validator.isValidIdNumber("11010519491231002X"));
        assertTrue(Validator.isValidIdNumber("11010519491231002x"));
        assertTrue(Validator.isValidIdNumber("440304199003070018"));
        // A 15-digit number passes as well as the 18-digit form, and the last character may be X
        // in either case.
        assertTrue(Validator.isValidIdNumber("110105491231002"));
        assertEquals("", Validator.errorMessage);

        // This is the valid number above with only its last digit changed, so only the check digit
        // is wrong.
        assertFalse(Validator.isValidIdNumber("440304199003070017"));
        assertEquals("身份证号码校验位不正确", Validator.errorMessage);
        // The birth-date part names a day that February lacks, and the date message is the one
        // reported.
        assertFalse(Validator.isValidIdNumber("440304199002300011"));
        assertEquals("身份证号码中的出生日期不正确", Validator.errorMessage);
        assertFalse(Validator.isValidIdNumber("44030419900307001"));
        assertFalse(Validator.isValidIdNumber(null));
    }

    @Test
    public void phonesPasswordsAndNamesFollowTheirRules() {
        assertTrue(Validator.isValidPhone("13912345678"));
        // A second digit of 2 is refused where 3 is accepted, and ten digits are too few.
        assertFalse(Validator.isValidPhone("12912345678"));
        assertFalse(Validator.isValidPhone("1391234567"));
        assertTrue(Validator.isValidFixedPhone("0571-87654321"));
        assertFalse(Validator.isValidFixedPhone("13912345678x"));

        assertTrue(Validator.isValidPassword("abc12345"));
        assertFalse(Validator.isValidPassword("abcdefgh"));
        assertEquals(Validator.passwordRuleTip, Validator.errorMessage);
        assertFalse(Validator.isSamePassword("abc12345", "abc12346"));

        assertTrue(Validator.isValidName("欧阳·娜娜"));
        assertFalse(Validator.isValidName("Tom"));
    }
}
