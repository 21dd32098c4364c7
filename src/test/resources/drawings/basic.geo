<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122;123;124"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects>
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" visible="true" cosys_type="1"/>
    <Axis id="2" name="xa" color="$00c0c0c0"><parents>1</parents></Axis>
    <Axis id="3" name="ya" color="$00c0c0c0"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A" color="$000000ff" shape="1" brush_style="0"><position x="-2" y="1"/></Point>
    <Point id="7" name="B" color="$00ff0000" shape="1" brush_style="0"><position x="3" y="2"/></Point>
    <Segment id="8" name="s1"><parents>6;7</parents></Segment>
    <Circle id="9" name="k1" color="$00008000"><parents>6;7</parents></Circle>
    <TextBox id="10" name="TB1"><position x="-7" y="5" width="6" height="2"/>
      <text><![CDATA[Hello &amp; welcome<br>to a drawing]]></text></TextBox>
  </objects>
</drawing>
