// Starts the map as its host would: one ASN_T document on stdout for each ASN_S file named, the map's messages on stderr.
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.model.XmlOutput;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class RunTransform
{
  public static void main(String[] args) throws Exception
  {
    // One Context is shared by every file, so the map's messages collect in it across runs until
    // they are cleared below.
    Context context = new Context();
    Transform transform = new Transform_TrainingASN_S_to_TrainingASN_S();
    // Each output document is written in the first of the map's target encodings, which the test
    // expects to be ISO-8859-1.
    String encoding = (String)((List<?>)transform.getProperty("targetEncodings")).get(0);
    In_Transform_TrainingASN_S_to_TrainingASN_S0 input = null;
    if (args.length == 0)
    {
      // With no files, the map is initialized without an input; the test expects this to end in
      // the map's own error.
      transform.initializeTransform(context);
    }
    for (String file : args)
    {
      try (InputStream stream = new FileInputStream(file))
      {
        // Only the first file builds the input and initializes the transform with it; later files
        // reset that same input, give it the new stream and parse again.
        if (input == null)
        {
          input = new In_Transform_TrainingASN_S_to_TrainingASN_S0(stream, 0, false);
          transform.initializeTransform(context, input);
        }
        else
        {
          input.reset(0);
          input.setSource(stream);
          input.parse();
        }
        Out_Transform_TrainingASN_S_to_TrainingASN_S0.run(new XmlOutput(System.out, encoding), transform,
                                                          transform.getDataMap(), context);
      }
      for (String message : context.getMessages())
      {
        System.err.println(message);
      }
      // The messages are cleared after printing, so a file's messages are not printed again after
      // later files.
      context.getMessages().clear();
    }
  }
}
