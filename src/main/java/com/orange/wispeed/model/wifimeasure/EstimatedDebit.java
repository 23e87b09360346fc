package com.orange.wispeed.model.wifimeasure;

public class EstimatedDebit {

    /**
     * The frequency for which this debit is applicable
     */
    private int mFrequency;

    /**
     * the debit of this extender for the above frequency.
     */
    private double mDebit;


    /**
     * Creates a new object with the deduced debit of the extender for the parFrequency frequency.
     * @param parFrequency the frequency value that this debit will be computed for.
     * @param parDebit the theoretically deducted / projected debit value of the extender for this given frequency.
     */
    public EstimatedDebit(int parFrequency, double parDebit) {
        this.setFrequency(parFrequency);
        this.setDebit(parDebit);
    }

    public final int getFrequency() {
        return mFrequency;
    }

    public final void setFrequency(int parFrequency) {
        this.mFrequency = parFrequency;
    }

    public final double getDebit() {
        return mDebit;
    }

    public final void setDebit(double parDebit) {
        this.mDebit = parDebit;
    }

    /**
     * Equality uses the frequency only, so two debits for the same frequency count as equal in
     * sets and maps, whatever their debit values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EstimatedDebit that = (EstimatedDebit) o;

        return mFrequency == that.mFrequency;

    }

    /**
     * Matches equals. Changing the frequency of an object held in a hash-based collection makes it
     * unreachable there.
     */
    @Override
    public int hashCode() {
        return mFrequency;
    }
}
