/*
 * Carries the transaction id that analytics params report as transactionId.
 */
package transaction

data class TransactionInfo(val transactionId: String?)
