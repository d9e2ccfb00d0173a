/*
 * Checks ProblemGenerator's answers against values worked out independently, as exact BigInteger
 * fractions. Levels 1 to 4 give arithmetic expressions, which evaluate reads left to right. Levels
 * 5 to 7 give linear equations in x, which side and solve handle. Each answer is compared by
 * cross-multiplying, so an unreduced fraction still matches its reduced form.
 */
package app.altavia;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

/** Works each answer out from the question text and compares the two as fractions. */
public class ProblemGeneratorTest {

    /** A fraction as {numerator, denominator}, the denominator never zero. */
    private static BigInteger[] fraction(String text) {
        // Splitting on "/" gives one part for a whole number and two for a fraction: "3" becomes
        // {3, 1} and "-2/5" becomes {-2, 5}.
        String[] parts = text.split("/");
        return new BigInteger[] {new BigInteger(parts[0]),
                parts.length == 1 ? BigInteger.ONE : new BigInteger(parts[1])};
    }

    /**
     * Results are never reduced, so 1/2 + 1/3 gives {1*3 + 1*2, 2*3} = {5, 6}. ÷ and any other op
     * fall to the default, which multiplies by the reciprocal: 1/2 ÷ 3/4 gives {4, 6}.
     */
    private static BigInteger[] apply(BigInteger[] a, String op, BigInteger[] b) {
        switch (op) {
            case "+": return new BigInteger[] {a[0].multiply(b[1]).add(b[0].multiply(a[1])), a[1].multiply(b[1])};
            case "-": return new BigInteger[] {a[0].multiply(b[1]).subtract(b[0].multiply(a[1])), a[1].multiply(b[1])};
            case "×": return new BigInteger[] {a[0].multiply(b[0]), a[1].multiply(b[1])};
            default: return new BigInteger[] {a[0].multiply(b[1]), a[1].multiply(b[0])};
        }
    }

    /** Left to right, which is right for questions of only + and - or only × and ÷. */
    private static BigInteger[] evaluate(String expression) {
        // Starting from 0 with a pending "+" adds the first number to zero. For "2 × 3 ÷ 4" the
        // value goes {2,1}, then {6,1}, then {6,4}.
        BigInteger[] value = fraction("0");
        String op = "+";
        for (String token : expression.trim().split("\\s+")) {
            if (token.matches("[-+×÷]")) {
                op = token;
            } else {
                value = apply(value, op, fraction(token));
                // A "-" applies only to the one number after it and then falls back to "+". A × or
                // ÷ stays in force until another operator token arrives.
                op = op.equals("×") || op.equals("÷") ? op : "+";
            }
        }
        return value;
    }

    /** Sums one side of an equation into {x coefficient, constant}. */
    private static BigInteger[][] side(String text) {
        BigInteger[] x = fraction("0");
        BigInteger[] constant = fraction("0");
        String sign = "+";
        for (String token : text.trim().split("\\s+")) {
            if (token.equals("+") || token.equals("-")) {
                sign = token;
            } else if (token.contains("x")) {
                String coef = token.replace("x", "");
                // A bare "x" leaves an empty coefficient, which becomes "1". "x/3" leaves "/3",
                // which becomes "1/3".
                x = apply(x, sign, fraction(coef.isEmpty() || coef.startsWith("/") ? "1" + coef : coef));
                // A sign covers one term only, so it is reset after each term.
                sign = "+";
            } else {
                constant = apply(constant, sign, fraction(token));
                sign = "+";
            }
        }
        return new BigInteger[][] {x, constant};
    }

    /**
     * Solves ax + b = cx + d as x = (d - b) / (a - c). For "2x + 3 = 7" that is {4,1} ÷ {2,1} =
     * {4,2}, which is 2.
     */
    private static BigInteger[] solve(String equation) {
        String[] sides = equation.split("=");
        BigInteger[][] left = side(sides[0]);
        BigInteger[][] right = side(sides[1]);
        return apply(apply(right[1], "-", left[1]), "÷", apply(left[0], "-", right[0]));
    }

    private static void assertSameValue(String question, BigInteger[] expected, String answer) {
        // Strips the "x = " prefix from equation answers. Expression answers have no prefix and
        // pass through unchanged.
        BigInteger[] given = fraction(answer.replace("x = ", ""));
        // Uses a/b = c/d exactly when a*d = c*b, so {4,2} against "2" compares 4*1 with 2*2.
        assertEquals(question + " answered " + answer,
                expected[0].multiply(given[1]), given[0].multiply(expected[1]));
    }

    @Test
    public void everyLevelAnswersItsQuestionsRightAtEveryDifficulty() {
        for (int level = 1; level <= 7; level++) {
            for (int difficulty = 0; difficulty <= 3; difficulty++) {
                // The third argument is the question count, as the length check on the next line
                // requires.
                ProblemGenerator generator = new ProblemGenerator(level, difficulty, 40);
                assertEquals(40, generator.getQuestions().length);
                for (int i = 0; i < 40; i++) {
                    String question = generator.getQuestions()[i];
                    // The level alone picks the checker: up to 4 the question is an expression,
                    // and above 4 it is an equation.
                    BigInteger[] expected = level <= 4 ? evaluate(question) : solve(question);
                    assertSameValue(question, expected, generator.getAnswers()[i]);
                }
            }
        }
    }
}
