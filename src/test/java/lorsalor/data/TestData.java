/*
 * Gathers the JUnit 3 test classes of the data package into one suite, so a runner can execute
 * them all through the static suite method.
 */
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


    /**
     * JUnit 3 runners look up this public static method by name; each addTestSuite call adds every
     * public test method of the given class, and the classes run in the order they are added.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(AppelRulesetTest.class);
        suite.addTestSuite(CategoryTest.class);
        suite.addTestSuite(ChainTest.class);
        suite.addTestSuite(ConfigurationTest.class);
        suite.addTestSuite(PersonTest.class);
        suite.addTestSuite(PropertyTest.class);
        suite.addTestSuite(PseudonymTypeTest.class);
        suite.addTestSuite(PurposeTest.class);
        suite.addTestSuite(RecipientTest.class);
        suite.addTestSuite(RoleTest.class);
        suite.addTestSuite(TypeTest.class);
        suite.addTestSuite(KeyTest.class);
        suite.addTestSuite(SecretKeyTest.class);
        suite.addTestSuite(PublicKeyTest.class);
        suite.addTestSuite(CertificateTest.class);
        suite.addTestSuite(PseudonymTest.class);
        suite.addTestSuite(TPartnerTest.class);
        suite.addTestSuite(DataFieldTest.class);
        suite.addTestSuite(TransactionTest.class);
        suite.addTestSuite(RuleTest.class);
        return suite;
    }
}
