/*
 * Builds a batch of practice items as parallel question and answer strings, all generated once
 * inside the constructor. The level picks one of seven generators: whole-number sums, whole-number
 * products, fraction sums, fraction products with division, and three kinds of linear equation in
 * x. Each generator reads its row of the three static tables at the difficulty column to get a
 * term count, a value ceiling and a count jitter, then draws its numbers with randomInRange. The
 * equation generators share appendTerm to grow both sides of " =", stripLeadingSign to tidy the
 * left edge, and formatRatio with gcd to print the reduced solution.
 */
package app.altavia;

/**
 * Table rows follow generator order (0 sums, 1 products, 2 fraction sums, 3 fraction products, 4
 * and 5 equations for levels 5 and 6, 6 mixed equations) and columns are difficulty 0 to 3, so any
 * other difficulty throws ArrayIndexOutOfBoundsException in the generator.
 */
public class ProblemGenerator {

    // [ ] 토큰 수
    private static final int[][] countBase = {
            {2, 3, 5, 7},
            {2, 2, 3, 4},
            {2, 2, 3, 4},
            {2, 2, 3, 4},
            {2, 3, 4, 6},
            {2, 3, 4, 6},
            {2, 2, 3, 3}
    };

    // [ ] 숫자 범위
    private static final int[][] valueRange = {
            {12, 25, 50, 150},
            {6, 12, 15, 25},
            {6, 8, 10, 25},
            {5, 7, 10, 20},
            {10, 20, 40, 120},
            {6, 12, 15, 25},
            {4, 6, 10, 25}
    };

    // [ ] 흔들림 정도
    private static final int[][] countJitter = {
            {0, 1, 1, 2},
            {0, 0, 1, 1},
            {0, 0, 1, 1},
            {0, 0, 1, 1},
            {0, 1, 1, 2},
            {0, 1, 1, 2},
            {0, 0, 1, 1}
    };

    /**
     * Selects the generator in the constructor; a value outside 1 to 7 runs none, leaving both
     * arrays full of null.
     */
    private int level;
    private int difficulty;
    /**
     * Sizes both arrays; a negative count throws NegativeArraySizeException in the constructor.
     */
    private int count;

    /**
     * Index i of questions pairs with index i of answers.
     */
    private String[] questions;
    private String[] answers;

    public ProblemGenerator(int level, int difficulty, int count) {
        this.level = level;
        this.difficulty = difficulty;
        this.count = count;

        this.questions = new String[count];
        this.answers = new String[count];

        // Each generator writes into the arrays, so they must be allocated before this switch.
        switch(this.level) {
            case 1: //생각 연습 1
              generateAddition();
              break;
            case 2: // 생각 연습 2
              generateMultiplication();
              break;
            case 3: //생각 연습 3
              generateFractionSum();
              break;
            case 4: // 생각 연습 4
              generateFractionProduct();
              break;
            case 5: // 생각 연습 5
              generateEquation(4, false);
              break;
            case 6: // 생각 연습 6
              generateEquation(5, true);
              break;
            case 7: // 생각 연습 7
              generateMixedEquation();
              break;
        }
    }

    // 문자열 형태의 유리수를 만들어내는 함수
    private String formatRatio(int n, int d) {
      // Moves the sign onto the numerator and reduces the fraction. gcd returns 0 only when n and
      // d are both 0, and 1 is used then so the divisions work. Example: (6, -4) gives gcd 2, then
      // -6/4, printed "x = -3/2".
      int gcdVal = gcd(n, d);
      if(gcdVal == 0) {
          gcdVal = 1;
      }
      if(d < 0) {
          d *= -1;
          n *= -1;
      }
      int divNum = n / gcdVal;
      int divDen = d / gcdVal;
      // A zero numerator over a nonzero d reduces to 0 over 1, since gcd(0, d) is |d|, so it
      // prints through this branch as "x = 0".
      if(divDen == 1) {
          return "x = " + Integer.toString(divNum);
      } else if(divNum == 0){
          return  "x = 0";
      } else {
          return "x = " + Integer.toString(divNum) + "/" + Integer.toString(divDen);
      }
    }

    // 앞에 불필요한 연산자가 붙은 방정식을 앞의 부호를 제거하는 함수
    private String stripLeadingSign(String eq) {
      // Terms placed left of " =" always carry " +" or " -", so eq starts with " =" or a signed
      // term; an empty left side becomes "0 = ...", and a leading " +" is cut two characters in,
      // so " + x = 5" becomes " x = 5" with its space, while a leading " -" stays.
      if(eq.charAt(1) == '=') {
          return "0" + eq;
      } else if(eq.charAt(1) == '+') {
          return eq.substring(2);
      }
      return eq;
    }

    // 방정식에 다음 항을 추가하는 함수 (토큰 기준)
    private String appendTerm(String token, boolean sign, boolean order, boolean noOp, int coef, int denom, String eq) {
      // Builds " " plus coefficient and token, adding "/denom" when denom is not 1, then prefixes
      // " -" or " +" unless noOp marks the first term on its side. order true appends, putting the
      // term at the right end after " =", and false prepends it at the far left. Example: ("x",
      // false, false, false, 3, 2, " =") gives " + 3x/2 =".
      String op = " ";
      if(coef == 1) {
          op += token;
      } else {
          op += coef + token;
      }
      if(denom != 1) {
          op += "/" + denom;
      }
      if(sign) {
          op = " -" + op;
      } else if(!noOp) {
          op = " +" + op;
      }
      if(order) {
          return eq + op;
      } else {
          return op + eq;
      }
    }

    // 일차 방정식 생성
    private void generateEquation(int qIdx, boolean showCoef) {
        // Row 4 serves level 5 with coef fixed at 1, row 5 serves level 6 with a drawn
        // coefficient.
        int base = countBase[qIdx][this.difficulty];
        int range = valueRange[qIdx][this.difficulty];
        int jitter = countJitter[qIdx][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            // Math.random() + 0.5 lies in [0.5, 1.5), so jitter 0 gives 0, jitter 1 gives 0 or 1
            // with equal chance, and jitter 2 gives 1 or 2; every generator uses the same formula.
            // Example: base 3, jitter 1 gives 2 or 3 terms.
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            String eq = " =";
            int res = 0;

            int numToken = base-modifier;
            // Keeps at least one pass of the loop, since x is only placed inside it.
            if(numToken <= 0) {
                numToken = 1;
            }

            boolean xSign = false;
            boolean xOrder = false;
            int coef = 1;
            if(showCoef) {
                coef = randomInRange(1, range);
            }
            int order = 0;
            boolean foundX = false;

            while(order < numToken) {
                // Each pass may first place x with chance 1/numToken, and the last pass forces it,
                // so x appears exactly once; then one constant is placed.
                int newNumber = randomInRange(1, range);

                // x 추가를 확인하기 위함
                if(!foundX && (Math.random() < 1.0/numToken || order + 1 == numToken)) {
                    boolean neg = false;
                    boolean rev = false;
                    foundX = true;
                    // Negative terms need difficulty above 0, so difficulty 0 has only positive
                    // terms; rev true puts x right of " =".
                    if(Math.random() > 0.5 && this.difficulty != 0) {
                        neg = true;
                    }
                    if(Math.random() > 0.5) {
                        rev = true;
                    }

                    xOrder = rev;
                    xSign = neg;

                    // noOp holds only when x is the very first term and goes, unsigned, to the
                    // still empty right side.
                    eq = appendTerm("x", neg, rev, order == 0 && rev && !neg, coef, 1, eq);
                }
                boolean neg = false;
                boolean rev = false;
                if(Math.random() > 0.5 && this.difficulty != 0) {
                    neg = true;
                }
                // The first constant always goes right, so the right side is never empty.
                if(Math.random() > 0.5 || order == 0) {
                    rev = true;
                }

                // The first constant is unsigned when the right side is still empty, that is, when
                // x is not yet placed or sits on the left.
                eq = appendTerm(Integer.toString(newNumber), neg, rev, order == 0 && (!foundX || !xOrder) && !neg, 1, 1, eq);

                // res collects the constants as if moved right with x kept on the left: a negative
                // term on the left or a positive one on the right adds, the other two cases
                // subtract.
                if((neg && !rev) || (!neg && rev)) {
                    res += newNumber;
                } else {
                    res -= newNumber;
                }

                ++order;
            }
            // A positive x on the right or a negative x on the left means coef·x equals −res.
            // Example at difficulty 1: " + x =", then 5 right gives " + x = 5" and res 5, then −3
            // left gives " - 3 + x = 5" and res 8; no flip, answer "x = 8".
            if((xSign && !xOrder) || (!xSign && xOrder)) {
                res = res * -1;
            }
            this.questions[idx] = stripLeadingSign(eq);
            // x = res / coef, reduced; coef is at least 1, so the denominator is never 0.
            this.answers[idx] = formatRatio(res, coef);
        }
    }

    // min 이상 max 이하의 난수를 뽑는 함수
    private int randomInRange(int min, int max) {
        // (max - min + 1) * r stays below max - min + 1, so floor yields 0 to max - min, each as
        // likely. Example: (1, 12) gives 1 to 12.
        return (int) Math.floor((max - min + 1) * Math.random()) + min;
    }

    // 두 수의 최대공약수를 구하는 함수
    private int gcd(int n, int d) {
        // Euclid's algorithm, with d - n * floor(d / n) as the remainder; after the swap, n is the
        // smaller magnitude. A zero n returns d, since every number divides 0. Example: (4, 6) →
        // (4, 2) → (2, 0) returns 2, so 2 is the result. Only (0, 0) returns 0, which callers
        // treat as 1.
        n = Math.abs(n);
        d = Math.abs(d);

        if(n >= d) {
            int tmp = d;
            d = n;
            n = tmp;
        }
        if(n == 0){
            n = d;
        } else {
            int minVal = n;
            int res = gcd(n, d - minVal * (int)Math.floor(d/(double)minVal));

            if(res != 0) {
                minVal = res;
            }
            return minVal;
        }
        return n;
    }

    // 생각연습1: 자연수 덧셈
    private void generateAddition() {
        // Row 0; at difficulty 0 every term is added.
        int base = countBase[0][this.difficulty];
        int range = valueRange[0][this.difficulty];
        int jitter = countJitter[0][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            String eq = "";
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            int numToken = base-modifier;
            int res = 0;

            for(int order = 0; order < numToken; order++) {
                int newNumber = randomInRange(1, range);
                boolean neg = false;
                if((Math.random() < 0.5) || this.difficulty == 0) {
                    neg = false;
                } else {
                    neg = true;
                }

                // A negative first term leaves the question starting with " - ". Example: 7, then
                // +3, then −2 gives "7 + 3 - 2" with answer "8".
                if(neg) {
                    eq += " - " + newNumber;
                    res -= newNumber;
                } else {
                    eq = (order == 0) ? Integer.toString(newNumber) : (eq + " + " + newNumber);
                    res += newNumber;
                }
            }
            this.questions[idx] = eq;
            this.answers[idx] = Integer.toString(res);
        }
    }

    // 생각연습2: 자연수 곱셈
    // 2 × 2 × 3 × 7
    private void generateMultiplication() {
        int base = countBase[1][this.difficulty];
        int range = valueRange[1][this.difficulty];
        int jitter = countJitter[1][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            String eq = "";
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            int numToken = base-modifier;
            // res is the product of all drawn factors; at difficulty 3 at most four factors of at
            // most 25 stay within 390625. Example: 2 × 2 × 3 × 7 gives "84".
            int res = 1;

            for(int order = 0; order < numToken; order++) {
                int newNumber = randomInRange(1, range);
                boolean div = false;
                if((Math.random() < 0.5) || this.difficulty == 0) {
                    div = false;
                } else {
                    div = true;
                }

                if(order == 0) {
                    eq = (div) ? Integer.toString(newNumber) : Integer.toString(newNumber);
                    res = newNumber;
                } else {
                    if(div) {
                        eq += " × " + newNumber;
                        res *= newNumber;
                    } else {
                        eq += " × " + newNumber;
                        res *= newNumber;
                    }
                }
            }
            this.questions[idx] = eq;
            this.answers[idx] = Integer.toString(res);
        }
    }

    // 생각연습3: 유리수 덧셈
    private void generateFractionSum() {
        int base = countBase[2][this.difficulty];
        int range = valueRange[2][this.difficulty];
        int jitter = countJitter[2][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            String eq = "";
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            int numToken = base-modifier;
            // The sum starts at 0/1 and each term combines unreduced as a/b ± c/d = (a·d ±
            // b·c)/(b·d). Example: 1/2 + 1/3 gives 1/2, then (1·3 + 2·1)/6 = 5/6.
            int den = 1;
            int num = 0;

            for(int order = 0; order < numToken; order++) {
                int newNum = randomInRange(1, range);
                int newDen = randomInRange(1, range);
                boolean neg = false;
                if((Math.random() < 0.5) || this.difficulty == 0) {
                    neg = false;
                } else {
                    neg = true;
                }

                if(neg) {
                    num = num * newDen - den * newNum;
                    den *= newDen;
                    eq += " - " + Integer.toString(newNum) + "/" + Integer.toString(newDen);
                } else {
                    num = num * newDen + den * newNum;
                    den *= newDen;
                    eq = (order == 0) ? (eq + Integer.toString(newNum) + "/" + Integer.toString(newDen)) : (eq + " + " + Integer.toString(newNum) + "/" + Integer.toString(newDen));
                }
            }
            // den is a product of positive draws; the sum is then reduced by gcd, and a zero sum
            // prints "0" because gcd(0, den) is den.
            if(den < 0) {
                den *= -1;
                num *= -1;
            }
            int gcdVal = gcd(num, den);
            if(gcdVal == 0) {
                gcdVal = 1;
            }
            int divDen = den / gcdVal;
            int divNum = num / gcdVal;

            this.questions[idx] = eq;
            // Unlike formatRatio, the answer has no "x = " prefix.
            if(divDen == 1) {
                this.answers[idx] = Integer.toString(divNum);
            } else {
                this.answers[idx] = Integer.toString(divNum) + "/" + Integer.toString(divDen);
            }
        }
    }

    // 생각연습4: 유리수 곱셈
    private void generateFractionProduct() {
        int base = countBase[3][this.difficulty];
        int range = valueRange[3][this.difficulty];
        int jitter = countJitter[3][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            String eq = "";
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            int numToken = base-modifier;
            // gap/10 is the 0.7 chance of multiplying rather than dividing; difficulty 0 only
            // multiplies.
            int gap = 7;
            int den = 1;
            int num = 1;

            for(int order = 0; order < numToken; order++) {
                int newNum = randomInRange(1, range);
                int newDen = randomInRange(1, range);
                boolean mul = false;
                if((Math.random() < (double)gap/10) || this.difficulty == 0) {
                    mul = true;
                } else {
                    mul = false;
                }

                // The first fraction sets num here and den at the end of the pass.
                if(order == 0) {
                    eq = Integer.toString(newNum) + "/" + Integer.toString(newDen);
                    num = newNum;
                } else {
                    if(mul) {
                        // Multiplying by a/b scales num by a and den by b; newDen holds the new
                        // total denominator, so the printed denominator divides den back out to
                        // show the drawn value.
                        int tmp = num * newNum;
                        newDen *= den;
                        num = tmp;

                        eq += " × " + Integer.toString(newNum) + "/" + Integer.toString(newDen / den);
                    } else {
                        // Dividing by a/b multiplies by b/a; the term is printed before newDen
                        // becomes den·a. Example: 2/3 ÷ 4/5 gives num 10 and den 12, reduced to
                        // "5/6".
                        int tmp = num * newDen;
                        eq += " ÷ " + Integer.toString(newNum) + "/" + Integer.toString(newDen);
                        newDen = den * newNum;
                        num = tmp;
                    }
                }
                // Shared by all branches above, so it must stay after them.
                den = newDen;
            }
            if(den < 0) {
                den *= -1;
                num *= -1;
            }
            int gcdVal = gcd(num, den);
            if(gcdVal == 0) {
                gcdVal = 1;
            }
            int divDen = den / gcdVal;
            int divNum = num / gcdVal;

            this.questions[idx] = eq;
            if(divDen == 1) {
                this.answers[idx] = Integer.toString(divNum);
            } else {
                if(divNum == 0) {
                    this.answers[idx] = "0";
                } else {
                    this.answers[idx] = Integer.toString(divNum) + "/" + Integer.toString(divDen);
                }
            }
        }
    }

    // 생각연습7: 유리수 항과 계수를 가진 일차 방정식
    private void generateMixedEquation() {
        int base = countBase[6][this.difficulty];
        int range = valueRange[6][this.difficulty];
        int jitter = countJitter[6][this.difficulty];

        for(int idx = 0; idx < this.count; idx++) {
            int modifier = (int) Math.floor(jitter * (Math.random() + 0.5));
            String eq = " =";
            int res = 0;

            int numToken = base-modifier;
            if(numToken <= 0) {
                numToken = 1;
            }

            boolean xSign = false;
            boolean xOrder = false;
            // The x term prints as "coefx/denom", that is (coef/denom)·x.
            int coef = randomInRange(1, range);
            int denom = randomInRange(1, range);

            int order = 0;
            int num = 0;
            int den = 1;
            boolean foundX = false;

            while(order < numToken) {
                int newNumer = randomInRange(1, range);
                int newDenom = randomInRange(1, range);

                // x 추가를 확인하기 위함
                if(!foundX && (Math.random() < 1.0/numToken || order + 1 == numToken)) {
                    boolean neg = false;
                    boolean rev = false;
                    foundX = true;
                    if(Math.random() > 0.5 && this.difficulty != 0) {
                        neg = true;
                    }
                    if(Math.random() > 0.5) {
                        rev = true;
                    }

                    xOrder = rev;
                    xSign = neg;

                    eq = appendTerm("x", neg, rev, order == 0 && rev && !neg, coef, denom, eq);
                }
                boolean neg = false;
                boolean rev = false;
                if(Math.random() > 0.5 && this.difficulty != 0) {
                    neg = true;
                }
                if(Math.random() > 0.5 || order == 0) {
                    rev = true;
                }
                // Constants are fractions but follow the same placement and noOp rules as
                // generateEquation.
                eq = appendTerm(Integer.toString(newNumer) + "/" + Integer.toString(newDenom), neg, rev, order == 0 && (!foundX || !xOrder) && !neg, 1, 1, eq);

                // num/den grows as in generateFractionSum, with the sign chosen by side and sign
                // as for res in generateEquation.
                if((neg && !rev) || (!neg && rev)) {
                    num = newDenom * num + newNumer * den;
                    den *= newDenom;
                } else {
                    num = newDenom * num - newNumer * den;
                    den *= newDenom;
                }
                ++order;
            }
            // From (coef/denom)·x = num/den, x = num·denom / (den·coef). Example: coef 3, denom 2
            // and constants summing to 1/4 give 2/12, printed as "x = 1/6"; the flip below covers
            // x on the right or negated.
            int tmpNum = num * denom;
            int tmpDen = den * coef;
            if((xSign && !xOrder) || (!xSign && xOrder)) {
                tmpNum *= -1;
            }

            this.questions[idx] = stripLeadingSign(eq);
            this.answers[idx] = formatRatio(tmpNum, tmpDen);
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Both getters return the arrays themselves, so a caller's writes change this generator's
     * data.
     */
    public String[] getQuestions() {
      return this.questions;
    }
    public String[] getAnswers() {
      return this.answers;
    }
}
