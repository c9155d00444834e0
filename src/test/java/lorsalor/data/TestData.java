package lorsalor.data;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestData extends TestCase
{
    public TestData(String name)
    {
        super(name);
    }


    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        // Each test class is looked up by name once and cached in a static field; later calls
        // reuse the cached Class.
        suite.addTestSuite(appelRulesetTestClass == null ? (appelRulesetTestClass = loadClass("lorsalor.data.AppelRulesetTest")) : appelRulesetTestClass);
        suite.addTestSuite(categoryTestClass == null ? (categoryTestClass = loadClass("lorsalor.data.CategoryTest")) : categoryTestClass);
        suite.addTestSuite(chainTestClass == null ? (chainTestClass = loadClass("lorsalor.data.ChainTest")) : chainTestClass);
        suite.addTestSuite(configurationTestClass == null ? (configurationTestClass = loadClass("lorsalor.data.ConfigurationTest")) : configurationTestClass);
        suite.addTestSuite(personTestClass == null ? (personTestClass = loadClass("lorsalor.data.PersonTest")) : personTestClass);
        suite.addTestSuite(propertyTestClass == null ? (propertyTestClass = loadClass("lorsalor.data.PropertyTest")) : propertyTestClass);
        suite.addTestSuite(pseudonymTypeTestClass == null ? (pseudonymTypeTestClass = loadClass("lorsalor.data.PseudonymTypeTest")) : pseudonymTypeTestClass);
        suite.addTestSuite(purposeTestClass == null ? (purposeTestClass = loadClass("lorsalor.data.PurposeTest")) : purposeTestClass);
        suite.addTestSuite(recipientTestClass == null ? (recipientTestClass = loadClass("lorsalor.data.RecipientTest")) : recipientTestClass);
        suite.addTestSuite(roleTestClass == null ? (roleTestClass = loadClass("lorsalor.data.RoleTest")) : roleTestClass);
        suite.addTestSuite(typeTestClass == null ? (typeTestClass = loadClass("lorsalor.data.TypeTest")) : typeTestClass);
        suite.addTestSuite(keyTestClass == null ? (keyTestClass = loadClass("lorsalor.data.KeyTest")) : keyTestClass);
        suite.addTestSuite(secretKeyTestClass == null ? (secretKeyTestClass = loadClass("lorsalor.data.SecretKeyTest")) : secretKeyTestClass);
        suite.addTestSuite(publicKeyTestClass == null ? (publicKeyTestClass = loadClass("lorsalor.data.PublicKeyTest")) : publicKeyTestClass);
        suite.addTestSuite(certificateTestClass == null ? (certificateTestClass = loadClass("lorsalor.data.CertificateTest")) : certificateTestClass);
        suite.addTestSuite(pseudonymTestClass == null ? (pseudonymTestClass = loadClass("lorsalor.data.PseudonymTest")) : pseudonymTestClass);
        // Classes are added in this order, which is the order their tests run in the suite.
        suite.addTestSuite(tPartnerTestClass == null ? (tPartnerTestClass = loadClass("lorsalor.data.TPartnerTest")) : tPartnerTestClass);
        suite.addTestSuite(dataFieldTestClass == null ? (dataFieldTestClass = loadClass("lorsalor.data.DataFieldTest")) : dataFieldTestClass);
        suite.addTestSuite(transactionTestClass == null ? (transactionTestClass = loadClass("lorsalor.data.TransactionTest")) : transactionTestClass);
        suite.addTestSuite(ruleTestClass == null ? (ruleTestClass = loadClass("lorsalor.data.RuleTest")) : ruleTestClass);
        return suite;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the suite() call fails when a
     * listed test class is not on the classpath.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Cache fields, filled lazily by suite(); null until first use.
     */
    static Class appelRulesetTestClass;
    static Class categoryTestClass;
    static Class chainTestClass;
    static Class configurationTestClass;
    static Class personTestClass;
    static Class propertyTestClass;
    static Class pseudonymTypeTestClass;
    static Class purposeTestClass;
    static Class recipientTestClass;
    static Class roleTestClass;
    static Class typeTestClass;
    static Class keyTestClass;
    static Class secretKeyTestClass;
    static Class publicKeyTestClass;
    static Class certificateTestClass;
    static Class pseudonymTestClass;
    static Class tPartnerTestClass;
    static Class dataFieldTestClass;
    static Class transactionTestClass;
    static Class ruleTestClass;
}
